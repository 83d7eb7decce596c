/*
 * Reacts to a new selection in the units radio group, where each button's tag holds an index into
 * userFaculties or -1 for the user's own registrations. The index in use is kept in
 * calendarData.refreshCount. When it changes, the name label is updated, the cache and calendar
 * events are cleared, the calendar is refreshed, the entries list is emptied and the selector is
 * clicked.
 */
package calendar

import android.widget.RadioButton
import android.widget.RadioGroup
import util.getLangString
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.calendar.CalendarViewModel
import pl.poznan.ue.mobilny.R

/**
 * Obsługa zmiany wybranej jednostki w RadioGroup.
 */
class UnitCheckedListener(private val fragment: CalendarFragment) : RadioGroup.OnCheckedChangeListener {
  override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
    val model = (fragment.viewModel as CalendarViewModel).data.value
    val binding = fragment.binding
    // A tag that is not an Int becomes null and leads to the fallback branch.
    val checkedIndex = binding.facultiesRadioGroup.findViewById<RadioButton>(checkedId).tag as? Int

    if (model != null && checkedIndex != null) {
      val state = fragment.calendarData
      val currentOffset = state.refreshCount
      val cache = state.cache

      // Example: with three faculties and refreshCount 0, tag 2 switches to faculty 2; choosing
      // the current index again, or an index out of range other than -1, changes nothing.
      if (checkedIndex != currentOffset && checkedIndex in model.userFaculties.indices) {
        // Zmiana na wybraną jednostkę
        val faculty = model.userFaculties[checkedIndex]
        state.refreshCount = checkedIndex
        binding.facultyName.text = faculty.name.getLangString()
        cache.clear()
        binding.calendarView.clearEvents()
        // Clearing before the refresh makes the calendar load the new unit's events again.
        binding.calendarView.refresh(true)
        binding.entriesList.adapter = null
        // performClick runs the selector's click listener as if it were tapped.
        binding.facultySelector.performClick()
      } else if (checkedIndex != currentOffset && checkedIndex == -1) {
        // Tryb: moje rejestracje
        state.refreshCount = -1
        binding.facultyName.text = fragment.requireContext().getString(R.string.fragment_calendar_my_registrations)
        cache.clear()
        binding.calendarView.clearEvents()
        binding.calendarView.refresh(true)
        binding.entriesList.adapter = null
        binding.facultySelector.performClick()
      }
    } else {
      // Brak modelu lub indeksu – domyślnie zaznacz pierwszy element grupy (jeśli jest)
      if (binding.facultiesRadioGroup.childCount > 0) {
        // check() can call this listener again, now with the first button's id.
        binding.facultiesRadioGroup.check(binding.facultiesRadioGroup.getChildAt(0).id)
      }
      // The label falls back to the name of the first faculty in the model.
      binding.facultyName.text = ((fragment.viewModel as CalendarViewModel).data.value?.userFaculties?.get(0)?.name).getLangString()
    }
  }
}
