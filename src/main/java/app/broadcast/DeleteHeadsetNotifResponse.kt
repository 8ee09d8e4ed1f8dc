package app.broadcast

/** Model of the DeleteHeadsetNotifTargetFromAPI mutation's result. */
class DeleteHeadsetNotifResponse
