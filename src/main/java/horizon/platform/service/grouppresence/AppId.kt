package horizon.platform.service.grouppresence

/** The id of the app whose presence is cached. */
typealias AppId = String
