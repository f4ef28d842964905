package com.zaldevio.whatappstatussaver.app.fragments
