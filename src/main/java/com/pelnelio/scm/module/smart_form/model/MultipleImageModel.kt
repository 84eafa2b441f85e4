/*
 * Mutable holder pairing a collection id with a response string and a path.
 */
package com.pelnelio.scm.module.smart_form.model

class MultipleImageModel(var tCollectionId:Int = 0, var response:String = "", var path:String = "")
