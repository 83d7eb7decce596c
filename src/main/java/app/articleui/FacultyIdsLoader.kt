/*
 * Returns the distinct faculty ids from the user's employment positions, skipping positions
 * without a faculty.
 */
package app.articleui

import pl.edu.velvaro.mobilny.usosapi.getBasicUserData

class FacultyIdsLoader {
    suspend operator fun invoke() =
        getBasicUserData()
            .employmentPositions.orEmpty()
            .mapNotNull { it.faculty?.id }
            .toSet()
}
