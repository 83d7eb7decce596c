/*
 * Gathers one student's grades across sessions, the allowed grade values and the exam report they
 * belong to, with a last-update timestamp.
 */
package grade

import app.base.Timestamped

import java.util.Date

import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.users.User

/**
 * Unlike the other timestamped models here, this one is not Serializable; its timestamp defaults
 * to construction time in epoch milliseconds.
 */
data class GradeEditModel(
    val student: User,
    val sessions: List<StudentGrade>,
    val possibleGrades: List<GradeValue>,
    val examrep: ExamReport,
    override var lastUpdateTimestampMs: Long = Date().time
): Timestamped
