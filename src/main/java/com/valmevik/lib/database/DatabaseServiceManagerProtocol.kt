/*
 * Exposes one accessor that hands callers a DefaultDatabase instance.
 */
package com.valmevik.lib.database

import com.valmevik.lib.database.mia.DefaultDatabase

interface DatabaseServiceManagerProtocol {
    fun mia(): DefaultDatabase
}
