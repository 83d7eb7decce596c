package pl.edu.velvaro.mobilny.entities.registrations

import java.io.Serializable

import pl.edu.velvaro.mobilny.entities.progs.Programme
import pl.edu.velvaro.mobilny.entities.progs.Stages

/**
 * The programme (and its stage, if any) a course registration is linked to.
 */
data class Link(
    val programme: Programme? = null,
    val stage: Stages? = null
) : Serializable
