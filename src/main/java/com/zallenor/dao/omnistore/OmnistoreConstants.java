package com.zallenor.dao.omnistore;

/**
 * Constants of the omni store data access layer. The test code only implements it; the
 * constants it reads come from TestConstantCollection, so this interface declares none (a
 * second declaration of the same name would make those references ambiguous).
 */
public interface OmnistoreConstants {
}
