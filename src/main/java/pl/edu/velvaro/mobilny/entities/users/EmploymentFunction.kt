package pl.edu.velvaro.mobilny.entities.users

import java.io.Serializable

/**
 * An entry of employment_functions; the app reads nothing of it yet.
 */
class EmploymentFunction : Serializable
