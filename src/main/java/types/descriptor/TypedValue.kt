package types.descriptor

import y9.h0_2

/**
 * 有类型的值
 */
internal class TypedValue(
    /**
     * 类型
     */
    val type: h0_2,
    val nullable: Boolean,
)
