/*
 * Turns a path into an HTML link tag that loads it as a CSS stylesheet.
 */
package app.articleui

object StylesheetLinkFunction : (String) -> String {
    override fun invoke(path: String): String =
        """<link rel="stylesheet" type="text/css" href="$path" />"""
}
