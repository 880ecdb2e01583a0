/*
 * Holder.optimize reads the ad filter's list into FilterList's single instance.
 */
package browser.filter

/**
 * The splash's work while it shows: the ad filter's list is read ahead of the first page.
 */
class MobileClearFactory {
    object Holder {
        fun optimize() {
            FilterList.instance.load()
        }
    }
}
