/*
 * Shows the courses of one registration round for the selected term and lets the user open a
 * course, register, unregister, or pick a study programme and stage first. createElements filters
 * the CoursesModel courses to the selected term, sorted by name, and the adapter's four callbacks
 * route taps to CourseFragment, onProgrammeChecked, unregisterCourse or startRegistration.
 * startRegistration opens SelectProgrammeDialogFragment with this fragment as its
 * ProgrammeActionListener, whose methods onRegisterProgramme and onProgrammeChecked are
 * implemented here. The round limit from the arguments is compared with the view model's
 * activeCourseCount before any dialog opens and again right before the request is sent.
 * coursesBinding is assigned in createMainView and must exist before anything that shows a
 * snackbar or touches the list.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import registration.CoursesAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.binding.CoursesBinding
import app.config.UserModel
import app.listing.GenericListItem
import app.listing.GenericListItemContent
import app.base.Timestamped
import app.base.obtainViewModelWithoutArgs
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.LangDict
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesRegister
import pl.poznan.ue.mobilny.R
import app.courses.registration.ChooseProgrammeOrEmailListener
import app.courses.registration.CourseConfirmClickListener
import app.courses.registration.CourseNameComparator
import app.courses.registration.unregisterCourse
import app.courses.registration.CoursesModel
import app.courses.registration.ProgrammeChoiceClickListener
import app.courses.registration.TermIndexSwitcher
import app.util.GenderedStringRes
import app.util.getGenderedString
import util.getLangString
import app.util.UiUtils
import app.util.UiUtils.showSnackbar

/**
 * The list is typed on Timestamped, so every model handed in is cast to CoursesModel before use.
 */
class CoursesFragment : UsosListFragment<Timestamped, CoursesViewModel>(CoursesViewModel::class), SelectProgrammeDialogFragment.ProgrammeActionListener {
    override val noItemsMessageId = R.string.register_for_courses_courses_empty_list

    override val searchHintId = R.string.register_for_courses_search_hint

    override val navigationItemId = R.id.nav_registrations

    override val isSearchable = true

    override val titleRes = R.string.registrations_courses_title

    /**
     * The four lambdas are, in order: open course details, register directly, unregister, and
     * start the programme-choice flow; each reads its data from the bundle the adapter passes.
     */
    override fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> =
        CoursesAdapter(
            elements,
            { bundle ->
                val courseRegistrationDetails =
                    bundle.getSerializable("COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE") as? CourseRegistrationDetails
                val courseId = courseRegistrationDetails?.course?.id
                val termId = courseRegistrationDetails?.termId
                // If the course id or term id is missing, the tap does nothing.
                if (courseId != null && termId != null) {
                    CourseFragment().apply {
                        arguments =
                            bundleOf(
                                "COURSE_ID" to courseId,
                                "TERM_ID" to termId
                            )
                    }.run {
                        UiUtils.showFragment(this, this@CoursesFragment.activityFragmentManager)
                    }
                }
            },
            { bundle ->
                val courseRegistrationDetails =
                    bundle?.getSerializable("COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails
                val programme = bundle?.getSerializable("COURSES_ITEM_VIEW_SELECTED_PROGRAMME") as? StudentProgramme
                if (courseRegistrationDetails != null) {
                    val roundLimit = this@CoursesFragment.roundLimit
                    if (roundLimit != null) {
                        // A missing activeCourseCount counts as 0; with a limit of 3, a count of 2
                        // goes on to register, while a count of 3 shows the limit snackbar.
                        if (((viewModel as CoursesViewModel).modelLiveData.value?.activeCourseCount ?: 0) < roundLimit) {
                            onProgrammeChecked(courseRegistrationDetails, programme)
                        } else {
                            showSnackbar(
                                coursesBinding.root,
                                getString(GENDERED_LIMIT_REACHED.resolve(UserModel.getCurrent()!!), roundLimit),
                                0
                            )
                        }
                    } else {
                        // Without a limit argument, registration is never blocked here.
                        onProgrammeChecked(courseRegistrationDetails, programme)
                    }
                }
            },
            { bundle ->
                val courseRegistrationDetails =
                    bundle?.getSerializable("COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails
                if (courseRegistrationDetails != null) {
                    // The coroutine is tied to the fragment's lifecycle and runs only while the
                    // fragment is at least started.
                    lifecycleScope.launchWhenStarted {
                        unregisterCourse(this@CoursesFragment, courseRegistrationDetails)
                    }
                }
            },
            { bundle ->
                val courseRegistrationDetails =
                    bundle?.getSerializable("COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails
                // The list cast is unchecked; a bundle value of another type is not caught here.
                val programmes =
                    bundle?.getSerializable("COURSES_ITEM_VIEW_USER_PROGRAMMES") as? List<StudentProgramme>
                if (courseRegistrationDetails != null && programmes != null) {
                    startRegistration(courseRegistrationDetails, programmes)
                }
            }
        )

    /**
     * Keeps only courses whose localized name is non-empty and whose termId equals the selected
     * term's id; each row's description is the course id, and its bundle carries the course plus
     * the user's programmes.
     */
    override fun createElements(model: Timestamped): List<GenericListItemContent> {
        model as CoursesModel

        // An out-of-range index yields an empty list; with two terms and selectedTermIndex 2,
        // getOrNull returns null.
        val courseCategory = model.terms.getOrNull(model.selectedTermIndex) ?: return emptyList()
        return model.courseDetails
            .filter {
                it.course?.name.getLangString().isNotEmpty() && it.termId == courseCategory.id
            }
            .sortedWith(CourseNameComparator())
            .map {
                GenericListItemContent(
                    title = it.course?.name.getLangString(),
                    description = it.course?.id!!,
                    arguments = bundleOf(
                        "COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE" to it,
                        "COURSES_FRAGMENT_PROGRAMMES" to model.userProgrammes
                    )
                )
            }
    }

    fun startRegistration(
        courseRegistrationDetails: CourseRegistrationDetails,
        programmes: List<StudentProgramme>?
    ) {
        // Check round limit before showing dialog
        val roundLimit = this.roundLimit
        // This is the same test as the adapter's register callback, written as >= so that reaching
        // the limit stops the dialog from opening.
        if (roundLimit != null &&
            ((viewModel as CoursesViewModel).modelLiveData.value?.activeCourseCount ?: 0) >= roundLimit
        ) {
            showSnackbar(
                coursesBinding.root,
                getString(GENDERED_LIMIT_REACHED.resolve(UserModel.getCurrent()!!), roundLimit),
                0
            )
            return
        }
        // The dialog's fields are filled before show so that it has the course, the programmes
        // (empty when null) and this fragment as listener.
        SelectProgrammeDialogFragment().apply {
            registrationDetails = courseRegistrationDetails
            userProgrammes = programmes ?: emptyList()
            listener = this@CoursesFragment
        }.show(parentFragmentManager, "SelectProgrammeDialog")
    }

    /**
     * Builds a plain title-less dialog with one radio button per stage of the selected programme,
     * a register button and a back button.
     */
    @SuppressLint("SetTextI18n")
    override fun onRegisterProgramme(
        courseRegistrationDetails: CourseRegistrationDetails,
        selectedProgramme: StudentProgramme?,
        programmes: List<StudentProgramme>?
    ) {
        Dialog(requireContext()).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(R.layout.radiobutton_stage_dialog_layout)
            val radioGroup = findViewById<View>(R.id.radioGroupStage) as RadioGroup
            val button = findViewById<View>(R.id.buttonRegisterStage)
            // The register button hands the dialog, the radio group, the programme, this fragment
            // and the course to ProgrammeChoiceClickListener.
            button.setOnClickListener(
                ProgrammeChoiceClickListener(
                    this,
                    radioGroup,
                    selectedProgramme,
                    this@CoursesFragment,
                    courseRegistrationDetails,
                )
            )
            // The back button gets CourseConfirmClickListener with the full programme list and the
            // dialog itself.
            val backButton = findViewById<View>(R.id.buttonBack)
            backButton.setOnClickListener(
                CourseConfirmClickListener(
                    this@CoursesFragment,
                    courseRegistrationDetails,
                    programmes,
                    this
                )
            )

            // A null programme or a null or empty stage list gives null, so no buttons are added
            // and none is checked.
            val choosenStages = if (!selectedProgramme?.stages.isNullOrEmpty()) {
                selectedProgramme?.stages
            } else null

            if (choosenStages != null) {
                choosenStages.forEach {
                    // Stages without an id get no button.
                    it.id ?: return@forEach
                    LayoutInflater.from(requireContext()).inflate(
                        R.layout.fragment_survey_radio_button,
                        radioGroup,
                        false
                    ).run {
                        this as RadioButton
                        // A label reads as the localized description followed by the stage id in
                        // brackets.
                        text = "${it.description.getLangString()} (${it.id})"
                        // A generated id is needed because RadioGroup.check selects buttons by
                        // view id.
                        id = View.generateViewId()
                        // The tag carries the stage's id for whoever reads the checked button.
                        tag = it.id
                        radioGroup.addView(this)
                    }
                }
                // Preselects the first button added to the group.
                radioGroup.check(radioGroup.getChildAt(0).id)
            }

            show()
        }
    }

    /**
     * Sends the registration request in a lifecycle coroutine; success and failure each end in a
     * snackbar, and the list is reloaded in every case.
     */
    override fun onProgrammeChecked(
        registrationDetails: CourseRegistrationDetails,
        selectedProgramme: StudentProgramme?
    ) {
        lifecycleScope.launchWhenStarted {
            try {
                // The round id is read as a String; if the cast fails, the exception is caught
                // below and the failure snackbar is shown.
                val roundId = arguments?.get("COURSES_FRAGMENT_REGISTRATION_ROUND_ID") as String

                val roundLimit = this@CoursesFragment.roundLimit
                // The limit is checked again because this method can be reached by paths other
                // than startRegistration.
                if (roundLimit != null &&
                    ((viewModel as CoursesViewModel).modelLiveData.value?.activeCourseCount ?: 0) >= roundLimit
                ) {
                    showSnackbar(
                        coursesBinding.root,
                        getString(GENDERED_LIMIT_REACHED.resolve(UserModel.getCurrent()!!), roundLimit),
                        0
                    )
                    // Leaving here still runs the finally block, so reload happens even when the
                    // limit blocks the request.
                    return@launchWhenStarted
                }

                // The course id, term id and PIN flag are required; the programme id and stage id
                // are null when no programme was chosen.
                registrationCoursesRegister(
                    roundId,
                    registrationDetails.course?.id!!,
                    registrationDetails.termId!!,
                    registrationDetails.isPinRequired!!,
                    selectedProgramme?.id,
                    selectedProgramme?.stageId
                )
                // After a successful registration only, the cart view model's held value is
                // cleared and invalidateCache is called.
                val cartViewModel = obtainViewModelWithoutArgs(this@CoursesFragment, CartViewModel::class)
                cartViewModel.modelLiveData.value = null
                cartViewModel.invalidateCache()
                showSnackbar(coursesBinding.root, getString(R.string.register_for_courses_register_successful), 0)
            } catch (e: Exception) {
                showSnackbar(coursesBinding.root, getString(R.string.register_for_courses_register_unsuccessful), 0)
            } finally {
                // Runs after success, failure or the limit return, so the list always reflects the
                // server state afterwards.
                reload()
            }
        }
    }

    /**
     * The layout is inflated without attaching it, then added to the swipe-refresh container here;
     * the binding is created before the root is returned.
     */
    override fun createMainView(
        inflater: LayoutInflater,
        container: SwipeRefreshLayout?,
        savedInstanceState: Bundle?
    ): View {
        val mainView = inflater.inflate(R.layout.registrations_courses_fragment, container, false)
        container?.addView(mainView)
        coursesBinding = CoursesBinding.bind(mainView)
        coursesBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        return coursesBinding.root
    }

    /**
     * Refreshes the term selector and the default-programme line each time the model changes.
     */
    override fun onModelUpdated(model: Timestamped) {
        model as CoursesModel

        // Terms without a name show an empty LangDict in the selector.
        coursesBinding.selectorView.setItems(model.selectedTermIndex, ArrayList(model.terms.map { it.name ?: LangDict() }))
        // Selecting a term goes through TermIndexSwitcher on the view model.
        coursesBinding.selectorView.onItemSelectedListener = TermIndexSwitcher(viewModel)

        val studentProgrammes = model.userProgrammes

        // With no programmes the programme container's visibility is left unchanged.
        if (studentProgrammes.isNotEmpty()) {
            // Only show the programme selection buttons if at least one course requires a PIN
            val isAnyCoursePINRequired = model.courseDetails.any {
                it.isPinRequired == true
            }
            coursesBinding.chooseProgrammeContainer.isVisible = isAnyCoursePINRequired
            if (isAnyCoursePINRequired) {
                // Several programmes: show the chosen one, or a gendered "no default" text, and
                // offer a change button.
                if (studentProgrammes.size > 1) {
                    val currentUser = UserModel.getCurrent()
                    if (currentUser != null) {
                        val chosenProgrammeId = model.selectedUserProgrammeId
                        coursesBinding.textViewProgramme.text =
                            if (studentProgrammes.none { it.id == chosenProgrammeId }) {
                                requireContext().getGenderedString(currentUser, GENDERED_NO_DEFAULT_PROGRAMME)
                            } else {
                                studentProgrammes.filter {
                                    it.id == chosenProgrammeId
                                }.map {
                                    "${it.programme?.id} - ${it.programme?.description.getLangString()}"
                                }.firstOrNull().run {
                                    getString(
                                        R.string.register_for_courses_default_program,
                                        this
                                    )
                                }
                            }
                    }
                    // The change button passes 0, this fragment and the current model to
                    // ChooseProgrammeOrEmailListener.
                    coursesBinding.buttonChangeProgramme.isVisible = true
                    coursesBinding.buttonChangeProgramme.setOnClickListener(
                        ChooseProgrammeOrEmailListener(
                            0,
                            this@CoursesFragment,
                            model
                        )
                    )
                } else {
                    // With exactly one programme it is shown as "id - description", for example
                    // "X1 - Economics", and the change button is hidden.
                    val programmeId =
                        "${studentProgrammes.first().programme?.id} - ${studentProgrammes.first().programme?.description.getLangString()}"

                    coursesBinding.textViewProgramme.text =
                        getString(R.string.register_for_courses_default_program, programmeId)
                    coursesBinding.buttonChangeProgramme.isVisible = false
                }

            }
        }
    }

    /**
     * Reads through coursesBinding, so it is valid only after createMainView.
     */
    override val recyclerView get() = coursesBinding.recyclerView

    /**
     * The limit is parsed once, on first access, from a string argument; with no arguments or no
     * such key it stays null, meaning no limit.
     */
    val roundLimit: Int? by lazy {
        arguments?.getString("COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT")?.toInt()
    }

    /**
     * Each pair holds male and female string resources; the current user decides which one is
     * used.
     */
    companion object {
        val GENDERED_NO_DEFAULT_PROGRAMME = GenderedStringRes(
            R.string.register_for_courses_no_default_program_male,
            R.string.register_for_courses_no_default_program_female,
        )
        val GENDERED_LIMIT_REACHED = GenderedStringRes(
            R.string.register_for_courses_register_limit_reached_male,
            R.string.register_for_courses_register_limit_reached_female,
        )
        val GENDERED_PIN_INFO = GenderedStringRes(
            R.string.register_for_courses_pin_to_programme_info_male,
            R.string.register_for_courses_pin_to_programme_info_female,
        )
    }

    /**
     * Assigned in createMainView; touching it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var coursesBinding: CoursesBinding
}
