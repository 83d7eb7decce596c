/*
 * Singleton row that the adapter draws as the no-elements view showing its empty text.
 */
package app.search

import app.base.EmptyModel

object LoadingSearchItem : SearchResult<EmptyModel>
