package horizon.platform.service.application.transport.v1
