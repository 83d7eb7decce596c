/*
 * Shows a group's attendance list: the lowest-numbered unmarked person with buttons to mark them,
 * per-mode lists of people already marked, and the other unmarked people below. The arguments
 * supply the course unit, group id and class type name shown in the header. onModelLoaded rebuilds
 * the whole screen from an AttendanceListModel. A mark goes through moveStudentMode, which posts
 * it through the view model, shows an indefinite snackbar, and stores an updated copy of the model
 * in the view model and its cache. A background result, or OK on the API error dialog, dismisses
 * that snackbar, and OK also reloads.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.AttendanceFragmentBinding
import app.config.UserModel
import app.listing.GenericListItemContent
import app.util.UiUtils
import attendance.ui.AttendanceClickListener
import attendance.ui.AttendanceLabels
import attendance.ui.AttendanceListAdapter
import attendance.ui.GroupId
import attendance.ui.ModeButtonClickListener
import attendance.ui.ModeClickHandlerFactory
import attendance.ui.StudentClickListener
import com.google.android.material.snackbar.Snackbar
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode.HYBRID
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode.ABSENCE
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode.INTRAMURAL
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode.JUSTIFIED_ABSENCE
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode.PRESENCE
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode.REMOTE
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.poznan.ue.mobilny.R

/**
 * Presents the attendance list of a group: the current person to mark and the remaining people.
 * Extracts course unit object, group object and class type name from arguments.
 */
class AttendanceFragment : UsosFragment<AttendanceListModel, AttendanceViewModel>(AttendanceViewModel::class) {

    override val titleRes = R.string.attendance_list_title

    override val navigationItemId = R.id.nav_attendance

    /**
     * The cast is non-nullable, so a missing or differently typed "course_unit" argument throws on
     * first access.
     */
    private val courseUnit: CourseUnit by lazy {
        arguments?.getSerializable("course_unit") as CourseUnit
    }
    /**
     * The safe cast gives null when "classtype_name" is absent or of another type, and the header
     * is then bound with null.
     */
    private val classTypeName: LangDict? by lazy {
        arguments?.getSerializable("classtype_name") as? LangDict
    }
    val groupId: GroupId by lazy {
        arguments?.getSerializable("group_id") as GroupId
    }

    private lateinit var binding: AttendanceFragmentBinding
    /**
     * Holds the indefinite posting snackbar from moveStudentMode until a result or an error dialog
     * dismisses it.
     */
    private var snackbar: Snackbar? = null

    override val isSwipeRefreshEnabled: Boolean = false

    override fun createMainView(inflater: LayoutInflater, root: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.attendance_fragment, root, false)
        binding = AttendanceFragmentBinding.bind(view)
        // The layout manager is set once per view, while the adapter is replaced on every model
        // load.
        binding.remainingPeople.layoutManager = LinearLayoutManager(requireContext())

        return binding.root
    }

    override fun onModelLoaded(model: AttendanceListModel) {
        binding.listHeader.isAddButtonVisible = false
        // Edit is shown only while every checked list is empty, meaning nobody is marked yet; an
        // empty map also gives true.
        binding.listHeader.isEditButtonVisible =
            model.checkedStudents.values.all(List<UserModel>::isEmpty)
        binding.listHeader.bindCourse(courseUnit, groupId.groupNumber, classTypeName)
        binding.listHeader.setOnClickListener(AttendanceClickListener(this, model, 0))
        binding.header.isGotoArrowVisible = false

        val list = model.list
        binding.header.setData(list)
        // HYBRID lists hide the single "present" controls and show the intramural and remote ones;
        // the other list modes do the reverse.
        listOf(binding.buttonPresent, binding.labelPresent, binding.groupPresent)
            .forEach { it.isGone = list.mode == HYBRID }
        listOf(
            binding.buttonIntramural, binding.labelIntramural,
            binding.buttonRemote, binding.labelRemote, binding.groupRemote, binding.groupIntramural
        ).forEach { it.isVisible = list.mode == HYBRID }

        // Single-mode lists map to their own mode, so for a REMOTE list the "present" button and
        // groupPresent use REMOTE; only HYBRID uses PRESENCE.
        val defaultMode = when (list.mode) {
            AttendanceListMode.INTRAMURAL -> INTRAMURAL
            AttendanceListMode.REMOTE -> REMOTE
            HYBRID -> PRESENCE
        }
        // Curried handler: each group binds its mode once, and a ModeClickHandlerFactory is built
        // for each clicked user.
        val factory = { mode: AttendanceMode -> { user: UserModel -> ModeClickHandlerFactory(this)(list, mode, user) } }
        val allModes = model.checkedStudents

        binding.groupPresent.setOnItemClickListener(factory(defaultMode))
        // A mode with no entry in the map shows as an empty group.
        binding.groupPresent.setInitialItems(allModes[defaultMode] ?: emptyList())
        binding.groupIntramural.setOnItemClickListener(factory(INTRAMURAL))
        binding.groupIntramural.setInitialItems(allModes[INTRAMURAL] ?: emptyList())
        binding.groupRemote.setOnItemClickListener(factory(REMOTE))
        binding.groupRemote.setInitialItems(allModes[REMOTE] ?: emptyList())
        binding.groupJustified.setOnItemClickListener(factory(JUSTIFIED_ABSENCE))
        binding.groupJustified.setInitialItems(allModes[JUSTIFIED_ABSENCE] ?: emptyList())
        binding.groupAbsent.setOnItemClickListener(factory(ABSENCE))
        binding.groupAbsent.setInitialItems(allModes[ABSENCE] ?: emptyList())

        val students = model.notCheckedStudents
        // notCheckedStudents is keyed by list position, so the smallest key is the current person.
        // Example: keys {3, 7, 5} make 3 current.
        val first = students.keys.minOrNull()
        if (first != null) {
            val student = students.getValue(first)

            binding.currentPerson.binding.position.text = "$first."
            binding.currentPerson.binding.name.text = student.fullName
            // Throws if the current student has no id, before any label or button is bound.
            student.id!!

            // Labels are looked up by mode, then by gender; getValue throws if either key is
            // missing.
            AttendanceLabels.modeLabels.let { labels ->
                binding.labelAbsent.text = requireContext().getString(labels.getValue(ABSENCE).getValue(student.gender))
                binding.labelJustified.text = requireContext().getString(labels.getValue(JUSTIFIED_ABSENCE).getValue(student.gender))
                binding.labelRemote.text = requireContext().getString(labels.getValue(REMOTE).getValue(student.gender))
                binding.labelIntramural.text = requireContext().getString(labels.getValue(INTRAMURAL).getValue(student.gender))
                binding.labelPresent.text = requireContext().getString(labels.getValue(PRESENCE).getValue(student.gender))
            }

            // Every button is bound to the current student, and the "present" button posts
            // defaultMode rather than a fixed mode.
            listOf(
                binding.buttonPresent to defaultMode,
                binding.buttonAbsent to ABSENCE,
                binding.buttonJustified to JUSTIFIED_ABSENCE,
                binding.buttonIntramural to INTRAMURAL,
                binding.buttonRemote to REMOTE
            ).forEach {
                val (view, mode) = it
                view.setOnClickListener(ModeButtonClickListener(this, mode, student))
            }

            // Only the current person and the absent/justified controls are switched on here; the
            // visibility of the present, intramural and remote controls stays as the mode step set
            // it.
            listOf(binding.currentPerson, binding.labelAbsent, binding.labelJustified,
                binding.buttonAbsent, binding.buttonJustified)
                .forEach { it.isVisible = true }
        } else {
            // With nobody left to mark, every marking control is hidden, including those the mode
            // step made visible.
            listOf(binding.currentPerson, binding.labelPresent, binding.labelRemote, binding.labelIntramural,
                binding.labelAbsent, binding.labelJustified, binding.buttonRemote, binding.buttonAbsent,
                binding.buttonIntramural, binding.buttonJustified, binding.buttonPresent)
                .forEach { it.isGone = true }
        }

        // drop(1) leaves out the current person. Keys {3, 7, 5} sort to [3, 5, 7] and give rows
        // [5, 7], and an empty map gives no rows. Titles are blank, and the position and student
        // travel in each row's bundle.
        binding.remainingPeople.adapter = AttendanceListAdapter(
            ArrayList(students.keys.sorted().drop(1).map { id ->
                GenericListItemContent(
                    title = "",
                    description = "",
                    description2 = null,
                    arguments = bundleOf("position" to id, "student" to students[id])
                )
            }),
            StudentClickListener(this, list)
        )
    }

    /**
     * Any background result ends the posting snackbar.
     */
    override fun onBackgroundResults(data: Any) {
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Returns true when the error is handled here. ApiAuthenticationException is tested first, so
     * it gets the login flow even if it is also an ApiException.
     */
    override fun handleCustomError(ex: Exception): Boolean {
        return when (ex) {
            is ApiAuthenticationException -> {
                fragmentNeedLogin(requireContext())
                true
            }
            is ApiException -> {
                // The dialog's OK clears the pending snackbar and reloads the model from its
                // source.
                UiUtils.showMessageDialog(
                    requireContext(),
                    requireContext().getString(R.string.attendance_posting_error),
                    onOkButtonClicked = { _, _ ->
                        snackbar?.dismiss()
                        snackbar = null
                        reload()
                    }
                )
                true
            }
            else -> false
        }
    }

    /**
     * A null fromValue means the student comes from the unmarked map; otherwise they move between
     * two checked lists. The local model is changed right after postAttendance is called, without
     * waiting for its result.
     */
    fun moveStudentMode(student: UserModel, toValue: AttendanceMode, fromValue: AttendanceMode?) {
        snackbar = UiUtils.showSnackbar(
            binding.root,
            requireContext().getString(R.string.attendance_posting_message, student.fullName),
            Snackbar.LENGTH_INDEFINITE
        )
        val viewModel = viewModel
        viewModel.postAttendance(student, toValue)

        // With no model loaded, the attendance is still posted, but nothing changes locally.
        val model = viewModel.mutableModel.value ?: return
        model as AttendanceListModel
        val newModel: AttendanceListModel
        if (fromValue == null) {
            val notCheckedStudents = model.notCheckedStudents.toMutableMap()
            // The key is found by equality on the value. If the student is absent, remove(null)
            // does nothing, yet the student is still added to toValue.
            val toRemoveKey = notCheckedStudents.filter { it.value == student }.keys.firstOrNull()
            notCheckedStudents.remove(toRemoveKey)
            val checkedStudents = model.checkedStudents.toMutableMap()
            checkedStudents[toValue] = checkedStudents[toValue].orEmpty().toMutableList().also { it.add(student) }
            newModel = model.copy(
                checkedStudents = checkedStudents,
                notCheckedStudents = notCheckedStudents
            )
        } else {
            val checkedStudents = model.checkedStudents.toMutableMap()
            // getValue throws if fromValue has no list in the map.
            checkedStudents[fromValue] = checkedStudents.getValue(fromValue).toMutableList().also {
                it.remove(student)
            }
            // When toValue equals fromValue, the student is removed and then re-added, which moves
            // them to the end of that list.
            checkedStudents[toValue] = checkedStudents[toValue].orEmpty().toMutableList().also {
                it.add(student)
            }
            newModel = model.copy(
                checkedStudents = checkedStudents
            )
        }
        // The new copy replaces the view model's value, and cacheModel stores the same copy.
        viewModel.mutableModel.value = newModel
        viewModel.cacheModel(newModel)
    }

    companion object {
        const val ZERO_INDEX = 0
    }
}
