/*
 * Base class with a mutable type field, default 0, exposed as a plain Java field.
 */
package app.articleui

abstract class ArticleTypedBase (@JvmField var type: Int = 0)
