package types.descriptor

import j8.b_2
import j8.d0_2
import j8.e_2
import j8.j0_2
import k8.h_2

// 取 original 的形态、可见性与来源，以及 namedDescriptor 的名称创建描述符
internal class ConstructorDescriptorImpl(
    ownerDescriptor: e_2,
    original: j0_2,
    primary: j0_2?,
    namedDescriptor: d0_2,
) : FunctionDescriptorImpl(
    ownerDescriptor, 
    h_2.a_2.a,
    original.l(),
    original.visibility, 
    primary != null, 
    namedDescriptor.name, 
    original.u(), 
    null,
    b_2.a_2.DECLARATION, 
    false, null
)
