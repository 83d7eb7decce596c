package app.usergroups.ui

import a0.q1_2
import app.search.SearchFilterType
import app.search.SearchPagingSource
import e1.Pager
import e1.PagingConfig
import kotlinx.coroutines.CoroutineScope
import pl.edu.velvaro.mobilny.umail.usergroups.AddUserGroupViewModel

class UserPagingCoroutine(
        private val scope: CoroutineScope,
        private val viewModel: AddUserGroupViewModel) {
    suspend operator fun invoke() {
        // Suspends while the paged flow is collected, and every page is pushed into items.
        q1_2.b(Pager(
                config = PagingConfig(),
                pagingSourceFactory = {
                    SearchPagingSource(viewModel.filterText, SearchFilterType.ALL_USERS)
                }
        ).flow, scope)
                .collect { pagingData ->
                    viewModel.items.k(pagingData)
                }
    }
}
