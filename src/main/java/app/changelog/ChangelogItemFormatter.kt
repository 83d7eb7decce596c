package app.changelog

import query.FieldsQuery
import app.util.getLangTextOrEmpty

object ChangelogItemFormatter : (ChangelogItem) -> Any? {
    override fun invoke(value: ChangelogItem) =
        FieldsQuery.item(
            "",
            value.description.getLangTextOrEmpty(), "")
}
