package com.evletia.inetwork.controller

/**
 * Declares an empty class that has no members, constructor parameters or behavior.
 */
class `DashboardUiState$$ExternalSyntheticBackport0`
