package app.broadcast

/** The app's HTTP client (OkHttp). */
typealias HttpClient = okhttp3.OkHttpClient
