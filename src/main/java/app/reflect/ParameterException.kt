/*
 * Call failure that also records which KParameter caused it. Both constructors pass 0 upward.
 */
package app.reflect

import calls.ReflectCallable
import kotlin.reflect.KParameter
import params.ReflectParameterInfo

class ParameterException : CallException {
    lateinit var parameter: KParameter

    constructor(parameter: KParameter, callable: ReflectCallable, msg: String) : super(
        callable, msg, 0) {
        this.parameter = parameter
    }

    /**
     * This constructor never sets parameter, so reading it then throws
     * UninitializedPropertyAccessException.
     */
    constructor(info: ReflectParameterInfo, msg: String) : super(info.callable, msg, 0)
}
