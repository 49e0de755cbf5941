package com.brivivel.aftarrecipes;

public final class BuildConfig {
}
