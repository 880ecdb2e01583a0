/*
 * Defers building a type for a type parameter. On invoke it passes the parameter, the attributes'
 * upper bound and a lambda to TypeFactory.create.
 */
package types.attributes

import descriptors.TypeParameterDescriptor
import types.SimpleType
import types.TypeConstructor
import types.util.toSimpleType

class TypeParameterLazy(val parameter: TypeParameterDescriptor, owner: TypeOwner, val attributes: JavaTypeAttributes, val constructor: TypeConstructor, flag: Boolean )
    : ()-> SimpleType? {

        override fun invoke(): SimpleType {
            return TypeFactory.create(parameter, attributes.upperBoundOfTypeParameter) {
                // The !! throws when the constructor has no declaration descriptor.
                constructor.declarationDescriptor!!.defaultType.toSimpleType()
            }
        }
}
