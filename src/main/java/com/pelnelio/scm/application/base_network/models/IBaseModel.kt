package com.pelnelio.scm.application.base_network.models

/**
 * Marks the models that the parsers build from an answer of the server.
 */
interface IBaseModel
