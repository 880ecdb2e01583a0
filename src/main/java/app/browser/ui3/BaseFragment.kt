package app.browser.ui3

/**
 * The base of the browser's page fragments, under the name they use.
 */
typealias BaseFragment = fragments.BaseFragment
