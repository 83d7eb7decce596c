/*
 * Builds the home dashboard from a loaded DashboardModel. onModelLoaded fills one card per area:
 * diploma reports to sign, latest grades, surveys, lecturer exam reports, today's timetable,
 * payments and news. It hides a card when FeaturesChecker reports its module disabled for the user
 * or when its data is empty, and the list cards clear their containers before adding rows, so a
 * repeated load replaces rather than appends. Taps on bound rows return through onClick, which
 * reads view tags to open course, group, map, calendar or e-mail actions, while swiping a grade
 * row reaches onActionSelected. A local NEW_GRADE broadcast, received only while resumed,
 * invalidates the view model's cache, and the toolbar search opens SearchFragment.
 */
package pl.edu.velvaro.mobilny.dashboard

import app.timetable.data.ActivityModel
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ui.articles.ArticleSmallItemView
import coil.Coil
import coil.request.ImageRequest
import coil.transform.RoundedCornersTransformation
import app.base.ActionClickListener
import app.base.Timestamped
import app.config.UserModel
import databinding.DashboardBinding
import gradelist.NewGradeListBinding
import app.grades.ui.ProtocolListItemView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import app.dashboard.listeners.ArticleOpenListener
import app.dashboard.listeners.ArticlesOpener
import app.dashboard.listeners.DashboardGradesAdapter
import app.dashboard.listeners.GradesOpener
import app.dashboard.listeners.LaunchSessionPicker
import app.dashboard.listeners.MenuCollapseListener
import app.dashboard.listeners.PaymentsOpener
import app.dashboard.listeners.ProtocolsOpener
import app.dashboard.listeners.SeenGradeUpdater
import app.dashboard.listeners.SurveysOpener
import app.dashboard.listeners.SwipeDecoration
import app.dashboard.listeners.TimetableOpener
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.changelog.ChangelogFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.search.SearchFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.poznan.ue.mobilny.R
import app.dashboard.DashboardModel
import app.dashboard.LatestGrades
import pl.edu.velvaro.mobilny.surveys.SurveyFragment
import app.timetable.TimetablePageView
import app.util.CalendarIntents
import app.util.UiUtils
import util.getLangString
import app.util.getLangTextOrEmpty
import app.util.parseDateTime
import app.util.resolveThemeAttribute
import views.PaymentsDashboardView
import views.SurveyListItemView

/**
 * Serves as the click listener for rows whose data travels in view tags, and as the swipe listener
 * for the grade list created in onModelLoaded.
 */
class DashboardFragment : UsosFragment<DashboardModel, DashboardViewModel>(DashboardViewModel::class), View.OnClickListener,
		SwipeActionCallback.SwipeActionListener {

	override val titleRes = R.string.fragment_dashboard_title
	override val navigationItemId = R.id.nav_home
	override val isSearchVisible = true

	/**
	 * Set in createMainView; onModelLoaded and the search submit handler read it, so neither may
	 * run before the view is created.
	 */
	lateinit var binding: DashboardBinding

	/**
	 * Ignores the intent's contents and only calls invalidateCache on the view model.
	 */
	val newGradeReceiver = object : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent) {
			viewModel.invalidateCache()
		}
	}

	override fun onPrepareOptionsMenu(menu: Menu) {
		super.onPrepareOptionsMenu(menu)
		val searchMenuItem = menu.findItem(R.id.action_search)
		val searchView: SearchView = searchMenuItem.actionView as SearchView
		searchView.apply {
			// Int.MAX_VALUE lets the expanded SearchView span the whole toolbar instead of the
			// platform's default width cap.
			maxWidth = Int.MAX_VALUE
			isIconified = true
			setOnCloseListener(MenuCollapseListener(searchMenuItem))
			setOnQueryTextListener(object : SearchView.OnQueryTextListener {
				override fun onQueryTextSubmit(query: String): Boolean {
					// A blank query is consumed without opening search, so submitting only spaces
					// does nothing.
					if (query.isBlank())
						return true

					val fragment = SearchFragment()
					fragment.arguments = bundleOf("FILTER_TEXT" to query)
					UiUtils.showFragmentOrDefault(fragment, parentFragmentManager)

					// Focus is cleared and the keyboard hidden after the search screen is shown,
					// so the keyboard does not stay up over the results.
					searchView.clearFocus()
					UiUtils.hideKeyboard(binding.root as NestedScrollView)
					return true
				}

				// Returning false leaves typing to the SearchView's default handling; search only
				// starts on submit.
				override fun onQueryTextChange(query: String): Boolean {
					return false
				}
			})
		}
		searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
			override fun onMenuItemActionExpand(item: MenuItem): Boolean {
				// While search is expanded the toolbar takes the theme's colorPrimaryDark;
				// collapsing resets it to transparent.
				setToolbarColor(requireContext().resolveThemeAttribute(R.attr.colorPrimaryDark))
				(item.actionView as SearchView).isIconified = false
				// Returning true lets the expansion proceed; false would keep the action view
				// collapsed.
				return true
			}

			override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
				setToolbarColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
				UiUtils.hideKeyboard(wrapperBinding.root)
				return true
			}
		})
	}

	override fun onResume() {
		super.onResume()
		// The receiver is registered here and unregistered in onPause, so new-grade broadcasts reload
		// the dashboard only between these two calls; the pair must stay balanced.
		LocalBroadcastManager.getInstance(requireContext()).registerReceiver(newGradeReceiver, IntentFilter("NEW_GRADE"))
		// The changelog dialog opens on every resume while unseen versions remain, so marking them
		// seen is what stops it reappearing.
		val unseenVersions = ChangelogFragment.UnseenChangelogFinder.findUnseenFeatures(requireContext())
		if (unseenVersions.isNotEmpty()) {
			ChangelogFragment().show(parentFragmentManager, "changelog")
		}
	}

	override fun onPause() {
		super.onPause()
		LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(newGradeReceiver)
	}

	override fun createMainView(inflater: LayoutInflater, container: SwipeRefreshLayout?, savedInstanceState: Bundle?): View {
		// Inflated with attachToParent set to true, so the binding root is already inside the
		// SwipeRefreshLayout when returned.
		binding = DashboardBinding.inflate(inflater, container, true)
		return binding.root
	}

	override fun onModelLoaded(model: DashboardModel) {

		binding.layoutUser.apply {
			// Reads the hide_my_face preference, defaulting to false (photo shown) when no context
			// is attached. INVISIBLE keeps the photo's space in the layout.
			hideFace = context?.let {
				PreferenceManager.getDefaultSharedPreferences(it).getBoolean("hide_my_face", false)
			} ?: false
			userPhoto.visibility = if (hideFace) View.INVISIBLE else View.VISIBLE
			bind(model.user, parentFragmentManager)
		}

		/**
		 * Signable diploma exam reports
		 */
		with(binding.diplomaProtocolsToSign) {
			val signableProtocols = model.signableDiplomaExamReports
			// Visibility here depends only on whether reports exist; this card has no
			// FeaturesChecker gate.
			visibility = if (!signableProtocols.isEmpty()) View.VISIBLE else View.GONE
			contentContainer.removeAllViews()
			// Each row shows the report name with every thesis title on its own line; a report
			// with no theses gets an empty middle line.
			signableProtocols.forEach { (_, report) ->
				val view =
						ProtocolListItemView(requireContext()).apply {
							textViewBottomText.visibility = View.GONE
							textViewTopText.text = report.name.getLangString()
							textViewMiddleText.text =
									report.theses?.map {
										it.titles.getLangString()
									}.orEmpty().joinToString(separator = "\n")
						}
				view.setOnClickListener(ActionClickListener(5, report, parentFragmentManager))
				contentContainer.addView(view)
			}
		}

		/**
		 * Student grades summary
		 */
		val gradesEnabled = FeaturesChecker.isEnabled(Feature.Module.Grades, model.user)
		val grades: List<LatestGrades>? = model.latestGrades
		with(binding.latestGrades) {
			visibility = if (gradesEnabled) View.VISIBLE else View.GONE

			// The flag is false only when grades were loaded as an empty list. For example, null
			// passes true, an empty list passes false, and one grade passes true.
			setEmptyState(!(grades != null && grades.isEmpty()))

			setMoreClickListener(GradesOpener(this@DashboardFragment))
			// distinctBy keeps the first entry for each course name, so a course with several new
			// grades appears once; null grades give an empty adapter.
			val latestGrades = grades?.distinctBy { it.courseName }.orEmpty()

			val adapter = DashboardGradesAdapter(latestGrades, parentFragmentManager)
			contentContainer.removeAllViews()
			val gradesBinding = NewGradeListBinding.inflate(layoutInflater, contentContainer, false)
			gradesBinding.recyclerViewNewGrades.apply {
				layoutManager = LinearLayoutManager(requireContext())
				this.adapter = adapter
				// Swipes on a grade row reach onActionSelected through this listener, and
				// SwipeDecoration is given the same callback instance.
				val swipeActionCallback = SwipeActionCallback(requireContext())
				swipeActionCallback.listener = this@DashboardFragment
				val itemTouchHelper = ItemTouchHelper(swipeActionCallback)
				addItemDecoration(SwipeDecoration(swipeActionCallback))
				itemTouchHelper.attachToRecyclerView(this)
			}
			contentContainer.addView(gradesBinding.root)
		}

		/**
		 * List of recently published student surveys
		 */
		with(binding.latestStudentSurveys) {
			val enabled = FeaturesChecker.isEnabled(Feature.Module.Surveys, model.user)
			val surveys = model.surveys
			// The card's visibility checks all surveys, while rows are built only for surveys not
			// yet filled out, at most three of them in model order.
			visibility = if (enabled && surveys.isNotEmpty()) View.VISIBLE else View.GONE

			setEmptyState(true)
			setMoreClickListener(SurveysOpener(this@DashboardFragment))
			contentContainer.removeAllViews()
			surveys.filter { !it.didIFillOut }
					.take(3)
					.forEach {
						val view = SurveyListItemView(requireContext()).apply {
							val group = it.group
							when {
								// For surveyType 2 with a group, the subtitle joins class type,
								// course id and lecturer name, dropping nulls and empty strings;
								// for example, an empty class type and no lecturer leave only the
								// course id.
								it.surveyType == 2 && group != null -> {
									textViewBottomText.text = listOfNotNull(
											group.classType.getLangTextOrEmpty(),
											group.courseId,
											it.lecturer?.getFullName(),
											)
											.asSequence()
											.filterNot(String::isEmpty)
											.joinToString(separator = ", ")
									// The course name replaces the survey name as the title only
									// when the group carries a course id.
									itemTitle.text =
											if (group.courseId != null)
												group.courseName.getLangTextOrEmpty()
											else
												it.name.getLangTextOrEmpty()
								}
								else -> {
									textViewBottomText.text = it.facultyName.getLangTextOrEmpty()
									itemTitle.text = it.name.getLangTextOrEmpty()
								}
							}
							textViewBottomText.visibility =
									if (textViewBottomText.text.isNotEmpty()) View.VISIBLE
									else View.GONE
						}
						// The id is captured in a local so the click lambda opens SurveyFragment
						// with this row's survey.
						val surveyId = it.id
						view.setOnClickListener {
							UiUtils.showFragmentOrDefault(SurveyFragment().apply {
								arguments = bundleOf("SURVEY_ID" to surveyId)
							}, parentFragmentManager)
						}
						contentContainer.addView(view)
					}
		}

		/**
		 * List of student exam report sessions waiting for lecturer
		 */
		with(binding.lecturerProtocols) {
			val enabled = FeaturesChecker.isEnabled(Feature.Module.Protocols, model.user)
			val reports = model.lecturerExamReports
			visibility = if (enabled && reports.isNotEmpty()) View.VISIBLE else View.GONE

			setEmptyState(true)
			setMoreClickListener(ProtocolsOpener(this@DashboardFragment))
			contentContainer.removeAllViews()
			// Reports with no sessions are skipped, whether sessionsList is null or empty.
			reports
					.filter {
						val sessions = it.sessionsList
						sessions != null && !sessions.isEmpty()
					}
					.forEach { report ->
						val view = ProtocolListItemView(requireContext()).apply {
							// Tapping the row invokes LaunchSessionPicker for this report.
							val onReportClick = LaunchSessionPicker(this@DashboardFragment, report)

							val courseUnitId = report.courseUnit?.id
							// The class type takes two lookups: course unit id into reportUnits,
							// then classtypeId into classtypes. A missing link at any step yields
							// null, and the middle line then uses the general-report string.
							val courseUnitInfo = courseUnitId?.let { model.reportUnits?.get(courseUnitId) }
							val classtype = courseUnitInfo?.classtypeId?.let { model.classtypes?.get(it) }

							textViewTopText.text = report.courseEdition?.course?.name.getLangString()
							// listOfNotNull drops a missing course or term id; for example, a null
							// term id leaves "course id, class type".
							textViewMiddleText.text = listOfNotNull(
									report.courseEdition?.course?.id,
									report.courseEdition?.term?.id,
									classtype?.name.getLangString()?.takeIf(String::isNotBlank)
											?: context.getString(R.string.fragment_grades_report_general)
									)
									.joinToString(separator = ", ")
							textViewBottomText.text = report.description.getLangString()
							textViewMiddleText.visibility =
									if (textViewMiddleText.text.isBlank()) View.GONE else View.VISIBLE
							textViewBottomText.visibility =
									if (textViewBottomText.text.isBlank()) View.GONE else View.VISIBLE
							setOnClickListener { onReportClick() }
						}
						contentContainer.addView(view)
					}
		}

		/**
		 * List of today's classes
		 */
		val timetableEnabled = FeaturesChecker.isEnabled(Feature.Module.Timetable, model.user)
		val todayTimetableSimple = binding.todayTimetable
		val timetableLayout = binding.timetableLayout
		// Both timetable views follow the module flag; the layout is hidden again below when there
		// are no classes.
		listOf(todayTimetableSimple, timetableLayout).forEach {
			it.visibility = if (timetableEnabled) View.VISIBLE else View.GONE
		}
		val timetable = model.timetable
		with(binding.todayTimetable) {
			// The flag is true when classes exist and false when the timetable is empty.
			setEmptyState(!timetable.isEmpty())
			setMoreClickListener(TimetableOpener(this@DashboardFragment))
		}
		with(binding.timetableLayout) {
			visibility = if (timetableEnabled && !timetable.isEmpty()) View.VISIBLE else View.GONE
			// setTimetable is called only with a non-empty timetable, with locations and course
			// codes hidden and lecturers shown.
			if (!timetable.isEmpty())
				setTimetable(timetable, this@DashboardFragment, TimetablePageView.VisibilitySettings(
						showLocation = false,
						showCourseCode = false,
						showLecturers = true
				), null)
		}


		/**
		 * Overview of money to be paid
		 */
		with(binding.paymentsSummary) {
			val enabled = FeaturesChecker.isEnabled(Feature.Module.Payments, model.user)
			val paymentsSum = model.paymentsSum
			// The card also needs at least one non-zero sum. A map holding only 0.0 keeps it
			// hidden, even though setEmptyState still receives true because the map is not empty.
			visibility = if (enabled && !paymentsSum.isEmpty() &&
					paymentsSum.values.any { it != 0.0 }) View.VISIBLE else View.GONE

			setEmptyState(!paymentsSum.isEmpty())
			setMoreClickListener(PaymentsOpener(this@DashboardFragment))
			contentContainer.removeAllViews()
			val view = PaymentsDashboardView(requireContext()).apply {

				// Each entry becomes its own line, amount first with two decimals; for example,
				// 12.5 under key K becomes "12.50 K". %.2f uses the default locale's decimal
				// separator.
				val combined = paymentsSum.entries.joinToString("\n") {
					"%.2f %s".format(it.value, it.key)
				}
				paymentAmount.text = combined
			}
			contentContainer.addView(view)
		}

		/**
		 * Recent university news
		 */
		with(binding.universityNews) {
			val newsEnabled = FeaturesChecker.isEnabled(Feature.Module.News, model.user)
			visibility = if (newsEnabled) View.VISIBLE else View.GONE

			val articles = model.news
			setEmptyState(!articles.isEmpty())
			setMoreClickListener(ArticlesOpener(this@DashboardFragment))
			val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
			// With 15 days, an article published 20 days ago fails the check below and is left
			// out, while one from 10 days ago is shown.
			val newsTurnoverInDays = 15

			// Only news published within the last newsTurnoverInDays days are shown
			val onlyRecentNews = Calendar.getInstance()
					.apply { add(Calendar.DAY_OF_MONTH, -newsTurnoverInDays) }

			contentContainer.removeAllViews()
			articles.forEach {
				// An article whose publication date does not match the pattern is skipped, while
				// the display date below falls back to an empty string.
				if (kotlin.runCatching { dateFormat.parse(it.publicationDate)!! >= onlyRecentNews.time }.getOrDefault(false)) {
					val view = ArticleSmallItemView(requireContext()).apply {
						// An image URL is loaded through Coil into the photo with 8-pixel rounded
						// corners on all four sides; without one, the bundled drawable is used.
						if (it.imageSmall.isNotEmpty()) {
							val articlePropagate = Coil.imageLoader(photo.context)
							articlePropagate.enqueue(ImageRequest.Builder(photo.context).apply {
								data(it.imageSmall)
								target(photo)
								transformations(RoundedCornersTransformation(
										8f, 8f,
										8f, 8f
								))
							}.build())
						} else {
							photo.setImageResource(R.drawable.informator64)
						}

						val viewDateFormat = SimpleDateFormat("dd.MM.yyyy", Locale.ENGLISH)
						val parseDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
						val sTitle = it.title.getLangTextOrEmpty()

						// For HTML-flagged articles the title goes through UiUtils.toSpanned, so
						// markup is rendered rather than shown as text.
						if (it.htmlContent)
							title.text = UiUtils.toSpanned(sTitle)
						else
							title.text = sTitle

						date.text = kotlin
								.runCatching { parseDateFormat.parse(it.publicationDate)!!.let(viewDateFormat::format) }
								.getOrDefault("")
					}
					// Only articles with a non-blank id are clickable; ArticleOpenListener
					// receives the full article list as well as the tapped one.
					if (it.id?.isNotBlank() == true)
						view.setOnClickListener(
								ArticleOpenListener(it, articles, this@DashboardFragment)
						)
					contentContainer.addView(view)
				}
			}

		}
	}

	/**
	 * Dispatches on the clicked view's id. Each branch reads the data it needs from tags set when
	 * the row was bound, and the casts assume those tag types.
	 */
	override fun onClick(v: View) {
		when (v.id) {
			R.id.courseNameContainer -> {
				// SURVEYS, NEWS or a missing tag fall through with no action.
				when (v.getTag(R.id.course_category)) {
					CourseCategory.TIMETABLE, CourseCategory.GRADES -> openCourse(v)
					CourseCategory.GROUPS -> openGroup(v)
				}

			}
			R.id.imageButtonLocation -> {
				val lat = v.getTag(R.id.latitude) as Float
				val long = v.getTag(R.id.longitude) as Float
				val name = v.getTag(R.id.text) as String
				// A latitude or longitude of exactly zero counts as no location, so the map is not
				// opened.
				if (lat != 0f && long != 0f) {
					CalendarIntents.openMap(lat, long, name, requireContext())
				}
			}
			R.id.imageButtonCalendar -> {
				val activity = (v.tag as ActivityModel?)
				if (activity != null) {
					val course = activity.course
					// The event title is "course name - class type" and the location "location
					// name - room"; a missing start or end time becomes 0L.
					val title =
							"" + course?.name.getLangTextOrEmpty() +
									" - " + course?.classtype.getLangTextOrEmpty()
					val loc = activity.activityLocation
					val loc2 =
							"" + loc?.name.getLangTextOrEmpty() +
									" - " + loc?.roomNumber
					val begin = activity.startTime?.parseDateTime()?.timeInMillis ?: 0L
					val end = activity.endTime?.parseDateTime()?.timeInMillis ?: 0L
					CalendarIntents.addEvent(
							title,
							loc2,
							begin,
							end,
							requireContext()
					)
				}
			}
			R.id.imageButtonUserMail -> {
				val user = (v.tag as UserModel?)
				if (user != null) UiUtils.sendEmailToUser(requireContext(), parentFragmentManager, user)
			}
			R.id.layoutGroup -> openGroup(v)
			R.id.layoutCourseNameAndType -> openCourse(v)
			R.id.btnCourseInfo -> {
				// Uses the same checks and arguments as openCourse, read from the tapped button's
				// tags.
				val courseId = v.getTag(R.id.course_id) as String?
				val termId = v.getTag(R.id.term_id) as String?
				if (courseId.isNullOrEmpty().not() && termId.isNullOrEmpty().not()) {
					val courseInfoFragment = CourseFragment()
					val bundle = Bundle()
					bundle.putString("COURSE_ID", courseId)
					bundle.putString("TERM_ID", termId)
					courseInfoFragment.arguments = bundle
					UiUtils.showFragmentOrDefault(courseInfoFragment, parentFragmentManager)
				}
			}
		}
	}

	/**
	 * Opens CourseFragment only when both the course_id and term_id tags are non-empty; otherwise
	 * the tap is ignored.
	 */
	fun openCourse(view: View) {
		val courseId = view.getTag(R.id.course_id) as String?
		val termId = view.getTag(R.id.term_id) as String?
		if (courseId.isNullOrEmpty().not() && termId.isNullOrEmpty().not()) {
			val courseInfoFragment = CourseFragment()
			val bundle = Bundle()
			bundle.putString("COURSE_ID", courseId)
			bundle.putString("TERM_ID", termId)
			courseInfoFragment.arguments = bundle
			UiUtils.showFragmentOrDefault(courseInfoFragment, parentFragmentManager)
		}
	}

	/**
	 * Unlike openCourse, this rejects blank strings as well as empty ones.
	 */
	fun openGroup(view: View) {
		val courseUnitId = view.getTag(R.id.course_unit_id) as String?
		val groupNumber = view.getTag(R.id.group_number) as String?
		if (!courseUnitId.isNullOrBlank() && !groupNumber.isNullOrBlank()) {
			val groupFragment = GroupFragment()
			val bundle = Bundle()
			bundle.putString("COURSE_UNIT_ID", courseUnitId)
			bundle.putString("GROUP_NUMBER", groupNumber)
			groupFragment.arguments = bundle
			UiUtils.showFragmentOrDefault(groupFragment, parentFragmentManager)
		}
	}

	/**
	 * Called by the grade list's swipe callback with the swiped item's id, which is passed to the
	 * view model wrapped in SeenGradeUpdater.
	 */
	override fun onActionSelected(_id: Int) {
		viewModel.updateModel(SeenGradeUpdater(_id), true)
	}

	companion object {
		// The search menu's state before it is opened; MenuCollapseListener reads it
		const val INITIAL_STATE = 0
	}

	enum class CourseCategory {
		GRADES, SURVEYS, TIMETABLE, GROUPS, NEWS
	}
}
