package com.oplus.melody.model.repository.earphone
