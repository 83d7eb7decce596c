package app.contacts

/**
 * Callbacks of a list of contact entries: a tapped value (a phone number, a link) or e-mail
 * address is handed to the screen that shows the list.
 */
class ContactAdapter(
    val onValueClick: (String) -> Unit,
    val onEmailClick: (String) -> Unit
)
