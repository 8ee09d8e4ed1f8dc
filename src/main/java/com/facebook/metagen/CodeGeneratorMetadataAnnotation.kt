package com.facebook.metagen

/** Marks an annotation class as metadata read by code generators. */
@Target(AnnotationTarget.ANNOTATION_CLASS)
annotation class CodeGeneratorMetadataAnnotation
