package horizon.platform.service.grouppresence
