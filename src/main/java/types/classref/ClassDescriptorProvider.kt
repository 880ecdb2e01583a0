package types.classref

import j8.e_2

/**
 * 可以返回类描述符的[TypeRef]
 */
interface ClassDescriptorProvider : TypeRef {

    /**
     * 返回类描述符
     */
    val classDescriptor: e_2
}
