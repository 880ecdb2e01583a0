package types.classref

import y9.h0_2

/**
 * 可以返回类型的[TypeRef]
 *
 */
interface TypeProvider : TypeRef {

    /**
     * 返回类型
     */
    val type: h0_2
}
