/*
 * Holds one diploma exam report: its id, localized name, status and the theses it covers.
 */
package pl.edu.velvaro.mobilny.entities.theses

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.LangDict

data class DiplomaExamReport(
    var id: String? = null,
    var name: LangDict? = null,
    var status: DiplomaExamReportStatus? = null,
    var theses: List<Thesis> = emptyList()
) : Serializable
