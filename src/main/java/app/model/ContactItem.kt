package app.model

/**
 * One contact entry; [value] is what a tap hands on.
 */
class ContactItem(val value: String?)
