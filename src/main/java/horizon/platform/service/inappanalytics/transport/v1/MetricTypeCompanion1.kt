package horizon.platform.service.inappanalytics.transport.v1
