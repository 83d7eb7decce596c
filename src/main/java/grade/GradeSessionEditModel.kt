/*
 * Carries one grade change for a student in an exam-report session, identified by string ids.
 */
package grade

import pl.edu.velvaro.mobilny.entities.examrep.Session

/**
 * Session, newGrade and acquisitionDate may be null, but both comment fields must be non-null
 * strings.
 */
data class GradeSessionEditModel(
        val session: Session?,
        val studentId: String,
        val examrepId: String,
        val sessionNumber: String,
        val newGrade: String?,
        val comment : String,
        val privateComment : String,
        val acquisitionDate : String?
)
