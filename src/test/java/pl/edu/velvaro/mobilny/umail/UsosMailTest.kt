/*
 * Exercises the mail feature end to end as users 100001 and 100002: picking course groups, roles,
 * one person or a unit as recipients, then sending through the activity's send menu. Each test
 * checks the request that reached driver.server by reading its mail_messages and
 * mail_custom_groups arrays. The seed holds one message and one custom group, so a send is
 * confirmed by a count of 2 and a refused send by a count that stays at 1. openModule shows the
 * four-tab module fragment, and tabs are chosen by index. Settles wait either for a condition or,
 * with a condition that never holds, for a fixed span.
 */
package pl.edu.velvaro.mobilny.umail

import pl.edu.velvaro.mobilny.findShownText
import pl.edu.velvaro.mobilny.firstView
import pl.edu.velvaro.mobilny.shownTexts
import pl.edu.velvaro.mobilny.tapText
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.SearchView
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.node.ArrayNode
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import pl.edu.velvaro.mobilny.AppDriver
import pl.edu.velvaro.mobilny.GroupsModule.GroupFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupsListFragment
import pl.edu.velvaro.mobilny.GroupsModule.openScreen
import pl.edu.velvaro.mobilny.GroupsModule.pressDialog
import pl.edu.velvaro.mobilny.GroupsModule.shown
import pl.edu.velvaro.mobilny.GroupsModule.tapId
import pl.edu.velvaro.mobilny.GroupsModule.topDialog
import pl.edu.velvaro.mobilny.GroupsModule.waitText
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupFragment
import pl.edu.velvaro.mobilny.umail.usergroups.GroupsUserListFragment
import app.util.UiUtils
import pl.poznan.ue.mobilny.R

/** Mail: to course groups, to one person, the module's tabs, to a unit, sent mail, my groups. */
@RunWith(RobolectricTestRunner::class)
class UsosMailTest {
    private val driver = AppDriver()

    @After
    fun tearDown() = driver.stop()

    /**
     * These getters re-read the server's data on each access, so settle conditions can poll their
     * size while requests arrive.
     */
    private val messages get() = driver.server.data()["mail_messages"] as ArrayNode
    private val customGroups get() = driver.server.data()["mail_custom_groups"] as ArrayNode

    /**
     * The ids passed here name TextInputLayouts, not their edit texts. editText!! throws if a
     * layout holds none.
     */
    private fun type(root: View, id: Int, text: String) = root.findViewById<TextInputLayout>(id).editText!!.setText(text)

    /**
     * Sends through the activity's send menu item and then waits up to two seconds. Callers still
     * settle on the message count, because the request may finish later.
     */
    private fun MainActivity.send() {
        shadowOf(this).clickMenuItem(R.id.action_send)
        driver.settle(2_000) { false }
    }

    /** The mail module, shown as the drawer shows it when its extended module is on (off in the app's config), on [tab]. */
    private fun openModule(tab: Int): Pair<MainActivity, View> {
        val main = driver.openScreen(R.id.nav_groups, "100002")
        UiUtils.showFragmentOrDefault(UsosMailModuleFragment(), main.supportFragmentManager)
        val module = driver.shown<UsosMailModuleFragment>(main)
        val tabs = module.requireView().findViewById<TabLayout>(R.id.tabLayout)
        // Tab indexes follow the title order checked below: 0 is the course-group mail, 1 the unit
        // mail, 2 my groups and 3 sent mail.
        tabs.getTabAt(tab)!!.select()
        driver.settle(2_000) { false }
        return main to module.requireView()
    }

    /**
     * Throws on an empty array, so it is only read after a settle has seen the new message.
     */
    private fun lastMessage(): JsonNode = messages[messages.size() - 1]

    @Test
    fun aMailGoesToTheChosenGroupsParticipants() {
        val main = driver.openScreen(R.id.nav_usos_mail, "100002")
        val page = driver.shown<UsosMailSendMessageFragment>(main)

        // buttonAdd opens the group picker. Choosing Linear algebra and confirming returns to the
        // compose page, which then lists the group.
        tapId(page.requireView(), R.id.buttonAdd)
        val picker = driver.shown<UsosMailGroupSelectFragment>(main)
        driver.waitText(picker, "Linear algebra")
        tapText(picker.requireView(), "Linear algebra")
        driver.settle(1_000) { false }
        main.findViewById<View>(R.id.menu_confirm).performClick()
        val back = driver.shown<UsosMailSendMessageFragment>(main)
        driver.waitText(back, "Linear algebra")
        // Only the participants box is ticked, so only the Participants() id of the group is
        // expected.
        back.requireView().findViewById<CheckBox>(R.id.umailChbxParticipant).isChecked = true
        type(back.requireView(), R.id.etUmailSubject, "Zajęcia odwołane")
        type(back.requireView(), R.id.etUmailText, "Jutrzejsze zajęcia się nie odbędą.")
        main.send()
        driver.settle { messages.size() == 2 }

        assertEquals("Zajęcia odwołane", lastMessage()["subject"].asText())
        // The recipient id is composed from the term, the course code and the group, with the
        // chosen role appended. With one element, joinToString yields exactly that id.
        assertEquals(".Umail()Terms(2026Z)Courses(40-ALG)Groups(400101,1)Participants()", lastMessage()["primary_group_ids"].joinToString { it.asText() })
    }

    @Test
    fun aMailFromAGroupsPageGoesToTheChosenRolesOfTheGroup() {
        val main = driver.openScreen(R.id.nav_groups, "100002")
        val groups = driver.shown<GroupsListFragment>(main)
        driver.waitText(groups, "Linear algebra")
        tapText(groups.requireView(), "Linear algebra")
        val group = driver.shown<GroupFragment>(main)
        driver.waitText(group, "Winter semester 2026/27")

        tapId(group.requireView(), R.id.imageButtonGroupMail)
        val page = driver.shown<UsosMailSendMessageFragment>(main)
        driver.waitText(page, "Linear algebra")
        type(page.requireView(), R.id.etUmailSubject, "Konsultacje")
        type(page.requireView(), R.id.etUmailText, "Konsultacje przeniesione na piątek.")
        // neither lecturers nor participants chosen
        main.send()
        // With no role ticked, the validation error appears on the participants checkbox and
        // nothing is sent, so the count stays at the seeded 1.
        assertEquals(main.getString(R.string.fragment_umail_validation_checkbox),
            page.requireView().findViewById<CheckBox>(R.id.umailChbxParticipant).error)
        assertEquals(1, messages.size())

        page.requireView().findViewById<CheckBox>(R.id.umailChbxLectuer).isChecked = true
        page.requireView().findViewById<CheckBox>(R.id.umailChbxParticipant).isChecked = true
        main.send()
        driver.settle { messages.size() == 2 }

        val group1 = ".Umail()Terms(2026Z)Courses(40-ALG)Groups(400101,1)"
        // Ticking both roles gives two ids for the same group, lecturers first and participants
        // second.
        assertEquals(listOf("${group1}Lecturers()", "${group1}Participants()"), lastMessage()["primary_group_ids"].map { it.asText() })
    }

    @Test
    fun aMailWithoutRecipientSubjectOrTextIsNotSent() {
        val main = driver.openScreen(R.id.nav_usos_mail, "100002")
        val page = driver.shown<UsosMailSendMessageFragment>(main)
        driver.settle(2_000) { false }

        main.send()

        // An empty form produces a toast and an error on the subject layout, and the server still
        // holds only its seeded message.
        assertEquals(main.getString(R.string.fragment_umail_validation_toast), ShadowToast.getTextOfLatestToast())
        val subject = page.requireView().findViewById<TextInputLayout>(R.id.etUmailSubject)
        assertEquals(main.getString(R.string.fragment_umail_validation_inputs), subject.error)
        assertEquals(1, messages.size())
    }

    @Test
    fun theRecipientPickerRefusesAnEmptyChoice() {
        val main = driver.openScreen(R.id.nav_usos_mail, "100002")
        val page = driver.shown<UsosMailSendMessageFragment>(main)

        tapId(page.requireView(), R.id.buttonAdd)
        val picker = driver.shown<UsosMailGroupSelectFragment>(main)
        driver.waitText(picker, "Linear algebra")
        // Confirming with nothing ticked shows a toast. The picker is still resumed, which shows
        // it was not left.
        main.findViewById<View>(R.id.menu_confirm).performClick()
        driver.settle(1_000) { false }

        assertEquals(main.getString(R.string.fragment_umail_none_selected_value), ShadowToast.getTextOfLatestToast())
        assertTrue(picker.isResumed)
    }

    @Test
    fun aMailToOnePersonGoesToThatUser() {
        // No user id is passed here, and the message stored below carries user_id 100001 as its
        // sender.
        val main = driver.openScreen(R.id.nav_groups)
        val groups = driver.shown<GroupsListFragment>(main)
        driver.waitText(groups, "Linear algebra")
        tapText(groups.requireView(), "Linear algebra")
        val group = driver.shown<GroupFragment>(main)
        // The group page lists the member surname first, while the compose page names them first
        // name first, so each wait uses its own screen's order.
        driver.waitText(group, "Testowy Jan")

        tapId(group.requireView(), R.id.imageButtonUserMail)
        // The person's mail button first shows a dialog. Once pressDialog answers it, the compose
        // page opens addressed to that person.
        driver.settle { topDialog() != null }
        pressDialog()
        val page = driver.shown<UsosMailSendMessageFragment>(main)
        driver.waitText(page, "Jan Testowy")
        type(page.requireView(), R.id.etUmailSubject, "Konsultacje")
        type(page.requireView(), R.id.etUmailText, "Czy mogę przyjść we wtorek?")
        main.send()
        driver.settle { messages.size() == 2 }

        assertEquals("Konsultacje", lastMessage()["subject"].asText())
        // user_ids holds the recipient and user_id the sender.
        assertEquals("100002", lastMessage()["user_ids"].joinToString { it.asText() })
        assertEquals("100001", lastMessage()["user_id"].asText())
    }

    @Test
    fun theMailModuleHasItsFourTabs() {
        val (main, module) = openModule(0)

        for (title in listOf(R.string.fragment_umail_tab_send_menu, R.string.fragment_umail_tab_send_email_to_unit,
                R.string.fragment_umail_tab_group, R.string.fragment_umail_tab_history)) {
            // Each tab title must be among the module's shown texts, and the title doubles as the
            // failure message.
            assertTrue(main.getString(title), findShownText(module, main.getString(title)) != null)
        }
        // the first tab is the mail to course groups
        driver.settle { module.findViewById<View>(R.id.umailChbxLectuer).isShown }
        assertTrue(module.findViewById<View>(R.id.umailChbxLectuer).isShown)
    }

    @Test
    fun aMailToAUnitGoesToTheAddressOfItsCaseCategory() {
        val (main, module) = openModule(1)
        // The unit page sits in the child fragment manager of the module, so it is found by
        // flattening the children of the activity's fragments. single() fails on none or several.
        val page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<UsosMailSendMessageToUnitFragment>().single()
        driver.settle(2_000) { false }

        tapId(page.requireView(), R.id.buttonAdd)
        val units = driver.shown<UsosMailUnitSelectFragment>(main)
        driver.waitText(units, "Main Library")
        // the picker's search keeps the units whose name has the query
        val search = firstView(main.window.decorView) { it is SearchView } as SearchView
        search.setQuery("facul", false)
        // The query is set without submitting, so filtering happens as typed. "facul" matches
        // Example Faculty but not Main Library, and the settle's result fails the test if Main
        // Library stays shown.
        assertTrue(driver.settle { "Main Library" !in shownTexts(units.requireView()) })
        tapText(units.requireView(), "Example Faculty")
        driver.settle(2_000) { false }
        main.findViewById<View>(R.id.menu_confirm)?.performClick()
        driver.settle(2_000) { false }
        driver.screen(main)
        type(page.requireView(), R.id.etUmailSubject, "Zaświadczenie")
        type(page.requireView(), R.id.etUmailText, "Proszę o zaświadczenie o zatrudnieniu.")
        main.send()
        driver.settle { messages.size() == 2 }

        // A unit mail is addressed through emails, with the address of the chosen unit's case
        // category rather than group or user ids.
        assertEquals("dziekanat@example.org", lastMessage()["emails"].joinToString { it.asText() })
    }

    @Test
    fun aMailToAUnitNeedsAUnitChosen() {
        val (main, _) = openModule(1)
        val page = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<UsosMailSendMessageToUnitFragment>().single()
        driver.settle(2_000) { false }
        type(page.requireView(), R.id.etUmailSubject, "Zaświadczenie")
        type(page.requireView(), R.id.etUmailText, "Proszę o zaświadczenie.")

        main.send()

        // subject and text are fine: the recipient is what it lacks
        assertEquals(main.getString(R.string.fragment_umail_validation_toast), ShadowToast.getTextOfLatestToast())
        // The unchanged count shows that the toast came with no request being sent.
        assertEquals(1, messages.size())
    }

    @Test
    fun aSentMailCanBeDeleted() {
        // Tab 3 is sent mail. The seeded message is waited for before its row buttons are used.
        val (main, module) = openModule(3)
        driver.settle { findShownText(module, "Kolokwium z algebry") != null }
        driver.screen(main)

        // Removing asks for confirmation first. After pressDialog, the server's array empties and
        // the list then shows its empty text.
        tapId(module, R.id.buttonRemove)
        driver.settle { topDialog() != null }
        pressDialog()
        driver.settle { messages.isEmpty }

        assertEquals(0, messages.size())
        val emptied = driver.settle { findShownText(module, main.getString(R.string.fragment_umail_tab_history_no_messages)) != null }
        // The text of driver.screen(main) becomes the failure message if the empty-list text never
        // appears.
        assertTrue(driver.screen(main), emptied)
    }

    @Test
    fun aSentMailIsResentFromItsCopy() {
        val (main, module) = openModule(3)
        driver.settle { findShownText(module, "Kolokwium z algebry") != null }

        // Resend opens the compose page filled from the stored copy. The wait is on a non-empty
        // subject, because the fields are filled after the page is shown.
        tapId(module, R.id.buttonResend)
        val page = driver.shown<UsosMailSendMessageFragment>(main)

        driver.settle { page.requireView().findViewById<TextInputLayout>(R.id.etUmailSubject).editText!!.text.isNotEmpty() }
        assertEquals("Kolokwium z algebry", page.requireView().findViewById<TextInputLayout>(R.id.etUmailSubject).editText!!.text.toString())
        assertEquals("Kolokwium odbędzie się w styczniu.", page.requireView().findViewById<TextInputLayout>(R.id.etUmailText).editText!!.text.toString())
    }

    @Test
    fun myMailGroupsAreListedAndOneIsDeleted() {
        // Tab 2 is my groups, which starts with the one seeded group.
        val (main, module) = openModule(2)
        driver.settle { findShownText(module, "Koło naukowe") != null }
        driver.screen(main)

        tapId(module, R.id.btnDelete)
        driver.settle { topDialog() != null }
        pressDialog()
        driver.settle { customGroups.isEmpty }

        assertEquals(0, customGroups.size())
        val emptied = driver.settle { findShownText(module, main.getString(R.string.fragment_groups_user_list_no_groups)) != null }
        assertTrue(driver.screen(main), emptied)
    }

    @Test
    fun aNewMailGroupTakesItsNameAndValidEmails() {
        val (main, module) = openModule(2)
        driver.settle { findShownText(module, "Koło naukowe") != null }

        tapId(module, R.id.btnAddUserGroup)
        // shown takes a condition as well: the editor counts as shown only once its add-user
        // button is visible.
        val editor = driver.shown<AddUserGroupFragment>(main) { it.requireView().findViewById<View>(R.id.addUserButton).isShown }
        type(editor.requireView(), R.id.groupName, "Seminarium")
        tapId(editor.requireView(), R.id.addUserButton)
        driver.settle { topDialog() != null }
        val dialog = topDialog()!!.window!!.decorView
        // The first address is not valid and the second is. Only the valid one must end up in the
        // saved group, as the final check shows.
        type(dialog, R.id.emailLayout, "not an address")
        tapId(dialog, R.id.addButton)
        driver.settle(1_000) { false }
        driver.screen(main)
        type(dialog, R.id.emailLayout, "seminarium@example.org")
        tapId(dialog, R.id.addButton)
        driver.settle(1_000) { false }
        // The email dialog is dismissed if it is still open, so the editor's save button can be
        // reached.
        topDialog()?.dismiss()
        driver.settle(1_000) { false }
        driver.screen(editor)
        tapId(editor.requireView(), R.id.saveButton)
        driver.settle { customGroups.size() == 2 }

        // The new group is appended after the seeded one, at index 1, and is owned by user 100002.
        val group = customGroups[1]
        assertEquals("Seminarium", group["name"].asText())
        assertEquals("seminarium@example.org", group["emails"].joinToString { it.asText() })
        assertEquals("100002", group["user_id"].asText())
    }

    @Test
    fun aMailGroupIsRenamedAndGetsAPersonFoundBySearch() {
        val (main, module) = openModule(2)
        driver.settle { findShownText(module, "Koło naukowe") != null }

        tapId(module, R.id.btnEdit)
        val editor = driver.shown<AddUserGroupFragment>(main) { it.requireView().findViewById<View>(R.id.addUserButton).isShown }
        val before = driver.waitText(editor, "kolo@example.org")
        assertTrue(before, before.contains("Koło naukowe"))
        type(editor.requireView(), R.id.groupName, "Koło naukowe 2027")
        tapId(editor.requireView(), R.id.addUserButton)
        driver.settle { topDialog() != null }
        val dialog = topDialog()!!.window!!.decorView
        val query = dialog.findViewById<TextInputLayout>(R.id.queryLayout).editText!!
        // The search runs on the keyboard's search action, not on each change. The found person
        // may be shown with either name first, so both orders are accepted here and when tapping.
        query.setText("Ewa")
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        driver.settle { findShownText(dialog, "Ewa Próbna") != null || findShownText(dialog, "Próbna Ewa") != null }
        driver.screen(main)
        tapText(dialog, if (findShownText(dialog, "Ewa Próbna") != null) "Ewa Próbna" else "Próbna Ewa")
        driver.settle(1_000) { false }
        topDialog()?.dismiss()
        driver.settle(1_000) { false }
        driver.screen(editor)
        tapId(editor.requireView(), R.id.saveButton)
        // Waits until the rename has reached the stored first group.
        driver.settle { customGroups[0]["name"].asText() != "Koło naukowe" }

        val group = customGroups[0]
        assertEquals("Koło naukowe 2027", group["name"].asText())
        // The two member ids are sorted so that their stored order does not matter, and the seeded
        // email stays unchanged.
        assertEquals(listOf("100401", "100402"), group["users"].map { it["id"].asText() }.sorted())
        assertEquals("kolo@example.org", group["emails"].joinToString { it.asText() })
    }

    @Test
    fun aNewMailGroupTakesACourseGroupFromTheTree() {
        val (main, module) = openModule(2)
        driver.settle { findShownText(module, "Koło naukowe") != null }

        tapId(module, R.id.btnAddUserGroup)
        val editor = driver.shown<AddUserGroupFragment>(main) { it.requireView().findViewById<View>(R.id.addUserButton).isShown }
        type(editor.requireView(), R.id.groupName, "Algebra, grupa 1")
        // The course-groups tab lists courses by code. clickableOverlay expands the course to its
        // groups, and a group is then picked by name.
        tapId(editor.requireView(), R.id.tabCourseGroups)
        driver.waitText(editor, "40-ALG")
        // the course's groups open under it
        tapId(editor.requireView(), R.id.clickableOverlay)
        driver.waitText(editor, "Classes, group 1")
        tapText(editor.requireView(), "Classes, group 1")
        tapId(editor.requireView(), R.id.saveButton)
        driver.settle { customGroups.size() == 2 }

        val group = customGroups[1]
        assertEquals("Algebra, grupa 1", group["name"].asText())
        // A course group is saved under primary_groups with its bare group id, without any role
        // suffix.
        assertEquals(listOf(".Umail()Terms(2026Z)Courses(40-ALG)Groups(400101,1)"), group["primary_groups"].map { it["id"].asText() })
    }
}
