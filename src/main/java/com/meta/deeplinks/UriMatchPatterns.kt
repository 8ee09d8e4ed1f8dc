/*
 * Declares a marker annotation with no parameters, itself carrying a further annotation.
 */
package com.meta.deeplinks

import com.facebook.metagen.CodeGeneratorMetadataAnnotation
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Runtime retention keeps it readable through reflection after compilation.
 */
@Retention(AnnotationRetention.RUNTIME)
@CodeGeneratorMetadataAnnotation
annotation class UriMatchPatterns
