/*
 * Supplies set-up lambdas for Ktor HttpClient plugins, where the kind chosen at construction
 * decides which plugin configuration the block expects.
 */
package network

import io.ktor.client.plugins.HttpCallValidatorConfig
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.LoggingConfig

/**
 * The HttpClient's set-up blocks that share one logger: kind 0 configures the Logging plugin, kind
 * 1 the response validator, which logs each failed call before its exception reaches the client.
 */
class HttpLoggerBlock(
    val logger: Logger,
    val kind: Int,
) : Function1<Any?, Unit> {
    override fun invoke(config: Any?) {
        // Any kind other than 0 is treated as the validator block.
        when (kind) {
            // The cast throws ClassCastException if the block is installed on another plugin's
            // configuration.
            0 -> (config as LoggingConfig).logger = logger
            else -> (config as HttpCallValidatorConfig).handleResponseExceptionWithRequest { cause, request ->
                logger.log("${request.method.value} ${request.url} failed: $cause")
            }
        }
    }
}
