package horizon.platform.service.leaderboards

/** Scope marker naming where the leaderboards provider's scoped instances live. */
class LeaderboardsProviderCoroutineScope
