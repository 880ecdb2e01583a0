/*
 * Empty sealed root, so its subclasses must share this package and module.
 */
package types.descriptor

sealed class DescriptorBase
