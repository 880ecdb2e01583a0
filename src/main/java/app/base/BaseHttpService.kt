/*
 * Abstract base for HTTP services that hands its config to HttpServiceBase and adds runSuspend,
 * which turns any thrown Throwable into a null result.
 */
package app.base

import com.valmevik.lib.HttpServiceConfig
import service.HttpServiceBase

abstract class BaseHttpService<Config : HttpServiceConfig> : HttpServiceBase<Config> {

    // 执行挂起代码块，出现任何异常时返回 null
    open suspend fun <T> runSuspend(
        block: suspend () -> T
    ): T? {
        return try {
            block()
        } catch (e: Throwable) {
            null
        }
    }

    public constructor(
        config: Config
    ) : super(config)

}
