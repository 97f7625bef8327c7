package com.zendeno.integrations.serialization

import com.esotericsoftware.kryo.Kryo
import com.esotericsoftware.kryo.util.DefaultClassResolver
import org.objenesis.strategy.StdInstantiatorStrategy

/**
 * Classes go on the Kryo stream by name the first time and by a number after that.
 */
typealias SerializationClassResolver = DefaultClassResolver

/**
 * Builds objects with their no-argument constructor, and those without one without calling a
 * constructor.
 */
class ObjenesisInstantiatorStrategy : Kryo.DefaultInstantiatorStrategy(StdInstantiatorStrategy())
