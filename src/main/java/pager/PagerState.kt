/*
 * Turns a LazyListState into a pager scroll state, forwarding every ScrollableState member to that
 * list. Until settleToPending first runs, animateToPage only records the requested page and offset
 * in initialPage and initialPageOffset. After that, it looks up the target item in the list
 * layout. If the item is missing, it jumps to an estimated position and looks again. If the item
 * is still not laid out, the request is parked in pendingPage, pendingOffset and isForward, and
 * the next settleToPending call replays it. The saver keeps only the initial page and offset.
 */
package pager

import androidx.compose.foundation.MutatePriority
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.structuralEqualityPolicy

import kotlin.math.roundToInt

import scrolling.findVisibleItem
import scrolling.scrollPagerTo

class PagerState(
    var initialPage: Int,
    var initialPageOffset: Int
) : ScrollableState {

    /**
     * The list starts at index 0 with no offset; the real position is applied only by
     * animateToPage once animationRunning is true.
     */
    val scrollableState = LazyListState(0, 0)

    /**
     * While false, animateToPage only stores its target; settleToPending sets it to true, and
     * nothing shown resets it.
     */
    val animationRunning =
        mutableStateOf(false)

    /**
     * Must hold a config before animateToPage gets past the animationRunning gate, because it is
     * read there with !!; it supplies header, center and spacing.
     */
    val currentPageState =
        mutableStateOf<PagerConfig?>(null)

    /**
     * pendingPage, pendingOffset and isForward are written together when the target item cannot be
     * found, and settleToPending reads them.
     */
    val pendingPage =
        mutableStateOf<Int?>(null)

    val pendingOffset =
        mutableStateOf<Int?>(null)

    val isForward =
        mutableStateOf(false)

    val settledPage =
        derivedStateOf {
            scrollableState.firstVisibleItemIndex
        }

    val settledOffset =
        derivedStateOf {
            getCurrentPage()
        }

    val pageSize =
        derivedStateOf {
            getLayoutInfo().items.size
        }

    /**
     * With structural equality, readers are invalidated only when the rebuilt PageLayout is not ==
     * to the previous one.
     */
    val layoutInfo =
        derivedStateOf(structuralEqualityPolicy()) {
            PageLayout(scrollableState.layoutInfo)
        }

    /**
     * Uses the layout's offset only when the layout is a SettledPageLayout, isSettled is true and
     * the offset is non-null; in every other case it returns initialPageOffset.
     */
    fun getCurrentPage(): Int {

        val info =
            getLayoutInfo()

        if (info is SettledPageLayout && info.isSettled) {

            val page = info.offset

            if (page != null) return page
        }

        return initialPageOffset
    }

    fun getLayoutInfo(): PageLayout =
        layoutInfo.value

    /**
     * The first call sets the flag before replaying the stored initial position, because with the
     * flag still false animateToPage would only store it again.
     */
    suspend fun settleToPending() {

        if (!animationRunning.value) {

            animationRunning.value = true

            animateToPage(
                forward = false,
                targetPage = initialPage,
                targetPageOffset = initialPageOffset
            )
        }

        val pending = pendingPage.value

        if (pending != null) {

            val forward = isForward.value
            // animateToPage sets pendingOffset together with pendingPage, so it is non-null
            // whenever pendingPage is.
            val offset = pendingOffset.value!!

            // Cleared before animating, so a request that fails again can park itself anew.
            pendingPage.value = null

            animateToPage(
                forward = forward,
                targetPage = pending,
                targetPageOffset = offset
            )
        }
    }

    suspend fun animateToPage(
        forward: Boolean,
        targetPage: Int,
        targetPageOffset: Int
    ) {

        // Before the first settle, only remember the requested position.
        if (!animationRunning.value) {

            initialPage = targetPage
            initialPageOffset = targetPageOffset

            return
        }

        val info =
            getLayoutInfo()

        val current =
            currentPageState.value!!

        // A target past maxPage goes to the last page; for example, 12 with maxPage 9 becomes 9.
        val safePage =
            targetPage.coerceAtMost(
                info.maxPage
            )

        // A header occupies the first list index.
        val pageIndex =
            safePage + if (current.header == null) 0 else 1

        // For example, center 540 and spacing 16 give 532.
        val targetCenter =
            current.center - current.spacing / 2

        var layout =
            findVisibleItem(
                scrollableState.layoutInfo,
                pageIndex
            )

        // If the item is not visible, the offset is estimated from the average item size. For
        // example, sizes 300, 320 and 340 average 320, so the offset is 160 + targetCenter +
        // targetPageOffset.
        if (layout == null) {

            var sizeSum = 0

            info.items.forEach {
                sizeSum += it.size
            }

            val avgSize =
                if (info.items.isNotEmpty())
                    (sizeSum.toFloat() / info.items.size).roundToInt()
                else 0

            val offset =
                avgSize / 2 +
                        targetCenter +
                        targetPageOffset

            scrollPagerTo(
                scrollableState,
                forward,
                pageIndex,
                offset
            )

            // After the estimated jump, the item is looked up again so that the exact size can be
            // used.
            layout =
                findVisibleItem(
                    scrollableState.layoutInfo,
                    pageIndex
                )
        }

        if (layout != null) {

            // Skips the scroll when the list is already at the target page and offset, avoiding a
            // redundant scroll.
            if (settledPage.value != targetPage ||
                getCurrentPage() != targetPageOffset
            ) {

                // Uses the real item size, correcting the estimate from the first jump.
                val offset =
                    layout.size / 2 +
                            targetCenter +
                            targetPageOffset

                scrollPagerTo(
                    scrollableState,
                    forward,
                    pageIndex,
                    offset
                )
            }

            return
        }

        // The page is not laid out yet; retry on the next settle.
        pendingPage.value = safePage
        pendingOffset.value = targetPageOffset
        isForward.value = forward
    }

    override val canScrollForward: Boolean
        get() = scrollableState.canScrollForward

    override val canScrollBackward: Boolean
        get() = scrollableState.canScrollBackward

    override val isScrollInProgress: Boolean
        get() = scrollableState.isScrollInProgress

    override fun dispatchRawDelta(delta: Float): Float =
        scrollableState.dispatchRawDelta(delta)

    override suspend fun scroll(
        scrollPriority: MutatePriority,
        block: suspend ScrollScope.() -> Unit
    ) {
        scrollableState.scroll(
            scrollPriority,
            block
        )
    }

    companion object {

        /**
         * Returns true only when a header exists and the item is the first or last list index; for
         * example, with 12 items, indexes 0 and 11. Without a header it always returns false.
         */
        fun isItemAtEdge(
            info: PagerConfig,
            layoutInfo: LazyListLayoutInfo,
            pageInfo: LazyListItemInfo
        ): Boolean {

            return (info.header != null &&
                    (pageInfo.index == 0 ||
                            pageInfo.index == layoutInfo.totalItemsCount - 1))
        }

        /**
         * Only initialPage and initialPageOffset are saved. A restored state starts with
         * animationRunning false, so settleToPending applies them again.
         */
        val saver: Saver<PagerState, Any> =
            listSaver(
                save = {

                    listOf(
                        it.initialPage,
                        it.initialPageOffset
                    )
                },

                restore = {

                    PagerState(
                        initialPage = it[0],
                        initialPageOffset = it[1]
                    )
                }
            )
    }
}
