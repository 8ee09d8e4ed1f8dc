/*
 * Runtime-retained marker annotation with no parameters, itself annotated with
 * CodeGeneratorMetadataAnnotation.
 */
package com.meta.deeplinks

import com.facebook.metagen.CodeGeneratorMetadataAnnotation

@CodeGeneratorMetadataAnnotation
@Retention(AnnotationRetention.RUNTIME)
annotation class DeeplinkDestination
