/*
 * Holds one Ali and one Mia protocol implementation and returns them through
 * HttpServiceManagerProtocol. A default argument is evaluated only when that protocol is not
 * passed in. In that case the default is built from the first config of the matching type in
 * configs. If there is no such config, construction throws CodeLogicException.
 */
package app.base

import app.exception.CodeLogicException
import app.http.mia.MiaHttpService
import app.phonetic.AliPhoneticService
import com.valmevik.lib.AliHttpServiceConfig
import com.valmevik.lib.HttpServiceConfig
import com.valmevik.lib.MiaHttpServiceConfig
import com.valmevik.lib.http.HttpServiceManagerProtocol
import com.valmevik.lib.http.ali.AliHttpServiceProtocol
import com.valmevik.lib.http.mia.MiaHttpServiceProtocol

class HttpServiceManager constructor(
    configs: Set<HttpServiceConfig>,
    ali: AliHttpServiceProtocol = AliPhoneticService(
        configs.mapNotNull {
            /**
             * The type check keeps only Ali configs, and firstOrNull takes the first one in the
             * set's iteration order.
             */
            if (it is AliHttpServiceConfig) it else null
        }.firstOrNull()
            ?: throw CodeLogicException()
    ),
    mia: MiaHttpServiceProtocol = MiaHttpService(
        configs.mapNotNull {
            if (it is MiaHttpServiceConfig) it else null
        }.firstOrNull()
            ?: throw CodeLogicException()
    )
): HttpServiceManagerProtocol {

    private val aliProtocol: AliHttpServiceProtocol = ali

    private val miaProtocol: MiaHttpServiceProtocol = mia

    override fun ali(): AliHttpServiceProtocol {
        return aliProtocol
    }
    override fun mia(): MiaHttpServiceProtocol {
        return miaProtocol
    }
}
