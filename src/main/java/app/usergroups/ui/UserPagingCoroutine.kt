/*
 * Builds a pager of user search results in pages of 20 and posts each PagingData to the view
 * model's items LiveData. The source factory reads viewModel.filterText whenever a new paging
 * source is created, so a changed filter applies only on the next refresh. cachedIn ties the
 * loaded pages to the given scope.
 */
package app.usergroups.ui

import app.search.SearchFilterType
import app.search.SearchPagingSource
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupViewModel

class UserPagingCoroutine(
        private val scope: CoroutineScope,
        private val viewModel: AddUserGroupViewModel) {
    suspend operator fun invoke() {
        Pager(
                config = PagingConfig(pageSize = 20),
                pagingSourceFactory = {
                    SearchPagingSource(viewModel.filterText, SearchFilterType.ALL_USERS)
                }
        ).flow.cachedIn(scope)
                .collect { pagingData ->
                    viewModel.items.postValue(pagingData)
                }
    }
}
