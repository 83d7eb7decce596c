/*
 * Holds a fixed table of changelog entries, each keyed by a string identifier. Each entry pairs a
 * Polish and English description with the feature it concerns, or with null when it is not tied to
 * one feature. mapOf keeps insertion order, so iterating the map yields entries in the order they
 * are declared here.
 */
package app.changelog

import app.config.LangDictModel
import pl.edu.velvaro.mobilny.usosapi.Feature

/**
 * A singleton object, so the map is built once on first access and shared by every reader.
 */
object ChangelogEntries {
    /**
     * Keys must be unique, because a repeated key would keep only the last item given for it. The
     * first entry passes its feature by name, and the rest pass it by position.
     */
    val items = mapOf(
        "nfc" to ChangelogItem(
            LangDictModel(
                "",
                "Support for library card. You can use it if your phone has NFC support. " +
                        "More about this feature in the university library."),
            module = Feature.ModuleElement.EId.NfcCard
        ),
        "" to ChangelogItem(
            LangDictModel(
                "Podgląd i możliwość odebrania decyzji administracyjnej.",
                "Preview and ability to receive of letters."),
            Feature.Module.AdministrativeDocuments
        ),

        "attendance" to ChangelogItem(
            LangDictModel(
                "Listy obecności. W module można dodać i edytować obecności " +
                    "na zajęciach oraz sprawdzać końcowe statystyki obecności studentów.",
                "Attendance lists. This module provides ability to add attendance list and " +
                    "edit attendance of students. You can also check student attendance summary " +
                    "and group presence statistics."),
            Feature.Module.Attendance
        ),

        "registrations.courses" to ChangelogItem(
            LangDictModel(
                "Rejestracje na przedmioty. " +
                    "Możesz zarejestrować się na przedmioty i wyrejestrować się " +
                    "oraz podejrzeć koszyk rejestracji i podpięcia.",
                "Registrations for courses. " +
                    "You can register and unregister and view registrations cart with " +
                    "linkage information."),
            Feature.ModuleElement.Registrations.Courses
        ),

        "courses.more_info" to ChangelogItem(
            LangDictModel(
                "Uzupełniliśmy widok przedmiotu o informacje o literaturze, " +
                    "efektach uczenia się i warunkach zaliczania.",
                "We have added entries about bibliography, " +
                    "learning outcomes and assessment criteria."),
            null
        ),

        "attendance.user" to ChangelogItem(
            LangDictModel(
                "Listy obecności pojawiły się jako zakładka w menu.",
                "Attendance lists are now a menu item."),
            Feature.Module.Attendance
        )
    )
}
