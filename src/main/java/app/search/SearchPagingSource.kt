/*
 * Supplies paged search results to the Paging library for one fixed query and filter. load turns
 * the SearchKey page number into an offset and routes through searchPage to a user, course or unit
 * search, each returning items plus a next-page flag. The combined filter instead builds one
 * unpaged list with a header and a short preview per category. Any exception while fetching
 * becomes a load error rather than propagating.
 */
package app.search

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.base.AppLanguage
import app.config.UserModel
import app.course.CourseModel
import pl.edu.velvaro.mobilny.units.UnitModel
import pl.edu.velvaro.mobilny.usosapi.searchCourses
import pl.edu.velvaro.mobilny.usosapi.searchUnits
import pl.edu.velvaro.mobilny.usosapi.searchUsers

class SearchPagingSource(val query: String, val among: SearchFilterType) :
  PagingSource<SearchKey, SearchResult<*>>() {
  private val terms: List<String> = listOf()

  companion object {
    // Fields requested for every user hit; the photo entry asks for the 50x50 variant.
    private val userFields = listOf(
      "id", "first_name", "last_name", "email", "has_email", "titles", "sex",
      "employment_positions", "photo_urls[50x50]"
    )
  }

  /**
   * The anchor page's own number comes from its prevKey plus one, or else its nextKey minus one;
   * for example prevKey page 2 gives page 3. Null when there is no anchor or neither key exists.
   */
  override fun getRefreshKey(state: PagingState<SearchKey, SearchResult<*>>): SearchKey? {
    return state.anchorPosition?.let { anchorPosition ->
      val anchorPage = state.closestPageToPosition(anchorPosition)
      anchorPage?.prevKey?.let { SearchKey(it.page + 1) }
        ?: anchorPage?.nextKey?.let { SearchKey(it.page - 1) }
    }
  }

  override suspend fun load(
    params: LoadParams<SearchKey>
  ): LoadResult<SearchKey, SearchResult<*>> {
    val page = params.key?.page ?: 0
    return try {
      when (this.among) {
        SearchFilterType.STUDENTS,
        SearchFilterType.EMPLOYEES,
        SearchFilterType.COURSES,
        SearchFilterType.UNITS,
        SearchFilterType.ALL_USERS -> {
          // Page number and load size become the request offset in the helpers, so page 3 with
          // load size 20 starts at result 60.
          val (items, hasNextPage) = this.searchPage(this.among, page, params.loadSize)
          LoadResult.Page(
            // An empty first page shows a "no results" entry instead.
            data = if (page == 0 && items.isEmpty()) listOf(LoadingSearchItem) else items,
            prevKey = if (page - 1 >= 0) SearchKey(page - 1) else null,
            nextKey = if (hasNextPage) SearchKey(page + 1) else null,
          )
        }
        SearchFilterType.SEARCH_ALL -> {
          val items = mutableListOf<SearchResult<*>>()
          for (category in listOf(SearchFilterType.STUDENTS, SearchFilterType.EMPLOYEES, SearchFilterType.COURSES, SearchFilterType.UNITS)) {
            // Each category is asked for only its first two hits, and its next-page flag is
            // ignored because this view is never paged.
            val categoryItems = this.searchPage(category, 0, 2).first
            items.add(HeaderSearchResult(category))
            items.addAll(if (categoryItems.isEmpty()) listOf(LoadingSearchItem) else categoryItems)
          }
          LoadResult.Page(data = items, prevKey = null, nextKey = null)
        }
      }
    } catch (e: Exception) {
      LoadResult.Error<SearchKey, SearchResult<*>>(e)
    }
  }

  private suspend fun searchPage(
    filterType: SearchFilterType,
    page: Int,
    pageSize: Int
  ): Pair<List<SearchResult<*>>, Boolean> {
    // A blank query skips the network and reports no results and no further page, which on page 0
    // makes load show its placeholder entry.
    if (this.query.isBlank()) {
      return listOf<SearchResult<*>>() to false
    }
    return when (filterType) {
      SearchFilterType.STUDENTS,
      SearchFilterType.EMPLOYEES,
      SearchFilterType.ALL_USERS -> {
        this.searchUsers(filterType, pageSize, page)
      }
      SearchFilterType.COURSES -> {
        this.searchCourses(pageSize, page)
      }
      SearchFilterType.UNITS -> {
        this.searchUnits(pageSize, page)
      }
      // load expands the combined filter into its four categories before calling here, so it never
      // maps to one search.
      SearchFilterType.SEARCH_ALL -> throw IllegalStateException("Should not branch into this case")
    }
  }

  private suspend fun searchUsers(
    filterType: SearchFilterType, pageSize: Int, page: Int
  ): Pair<List<SearchResult<*>>, Boolean> {
    val search = searchUsers(
      lang = AppLanguage.getLanguageCode(),
      query = this.query,
      among = when (filterType) {
        // The among value is a pipe-separated list of groups; employees cover staff and teachers,
        // and all users adds current students.
        SearchFilterType.STUDENTS -> "current_students"
        SearchFilterType.EMPLOYEES -> "current_staff|current_teachers"
        SearchFilterType.ALL_USERS -> "current_students|current_staff|current_teachers"
        else -> throw IllegalStateException("Should not branch into this case")
      },
      num = pageSize, start = pageSize * page,
      fields = userFields,
    )
    // Null items give an empty list, and hits without a user object are dropped.
    val result = search.items?.mapNotNull { user_search -> user_search.user?.let {
        UserModel.create(it) } } ?: listOf()
    // Only users whose studentStatus equals 2 become student results; every other user becomes an
    // employee result.
    return result.map { if (it.studentStatus == 2)
      StudentSearchResult(it) else EmployeeSearchResult(it) } to search.nextPage
  }

  private suspend fun searchCourses(
    pageSize: Int, page: Int
  ): Pair<List<SearchResult<*>>, Boolean> {
    val search = searchCourses(
      lang = AppLanguage.getLanguageCode(), name = this.query,
      num = pageSize.toString(), start = (pageSize * page).toString(),
    )
    return (search.items ?: listOf()).map { item_search -> CoursesSearchResult(
      CourseModel.CourseFactory().create(item_search, null, null, null, null, null, null)) } to search.nextPage
  }

  private suspend fun searchUnits(
    pageSize: Int, page: Int
  ): Pair<List<SearchResult<*>>, Boolean> {
    val search = searchUnits(
      lang = AppLanguage.getLanguageCode(), query = this.query,
      num = pageSize.toString(), start = (pageSize * page).toString(),
      additionalFields = listOf("logo_urls[50x50]")
    )
    return (search.items ?: listOf()).map { item_search -> UnitSearchResult(
      UnitModel.Factory.create(item_search, listOf())
    ) } to search.nextPage
  }
}
