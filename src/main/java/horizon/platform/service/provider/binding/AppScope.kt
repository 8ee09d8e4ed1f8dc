package horizon.platform.service.provider.binding

/** Scope marker: one instance for the whole application. */
class AppScope
