package com.evletia.inetwork.controller

/**
 * Declares an empty class with no state, members or superclass.
 */
class SettingsViewModel
