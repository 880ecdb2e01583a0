/*
 * Interface that extends c_2 with one read-only Boolean, isFlagSet.
 */
package types.descriptor

import k8.c_2

/**
 * 带标志的描述符.
 * 它可以返回标志
 */
interface FlaggedDescriptor : c_2 {
    
    val isFlagSet: Boolean
}
