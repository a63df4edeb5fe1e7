package app.core

import org.koin.core.component.KoinComponent

/**
 * The app's core Koin component: code that holds it reaches the app's Koin graph through it.
 * RepositoryFactory id 15 creates it.
 */
class CoreComponent : KoinComponent
