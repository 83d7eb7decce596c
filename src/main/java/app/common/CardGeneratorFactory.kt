/*
 * Gathers the university-specific choices the electronic cards depend on in one object. These are
 * the name printed on cards, the staff card generator and chip reader classes that other code
 * creates by reflection, and the function that gives a timetable item type its colour.
 */
package app.common

import android.content.Context
import app.university.ElsUniversityName
import chip.ChipReader
import pl.edu.velvaro.mobilny.eID.generators.CardGenerator
import pl.edu.velvaro.mobilny.eID.generators.UwStaffCardGenerator

/**
 * The university's choices for the electronic cards: the name printed on student and PhD cards,
 * the staff card generator, the chip reader and the timetable colours.
 */
object CardGeneratorFactory {
    val universityName = ElsUniversityName()

    // Staff generators are created by reflection through their (View, Resources, User, Context)
    // constructor.
    val staffCardGeneratorClass: Class<out CardGenerator> = UwStaffCardGenerator::class.java

    /**
     * Refers to the very same class as staffCardGeneratorClass.
     */
    val emptyStaffClass: Class<out CardGenerator> = staffCardGeneratorClass

    // Created by reflection through its no-argument constructor.
    val chipReaderClass: Class<*> = ChipReader::class.java

    /**
     * A new TimetableItemColorFunction is made on every call. Its result is cast to Int, and the
     * cast throws if the result is not an Int.
     */
    val timetableColorsFunction: (String?, Context) -> Int = { type, context ->
        TimetableItemColorFunction().invoke(type, context) as Int
    }
}
